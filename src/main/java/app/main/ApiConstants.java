/*
 * Holds the backend base URL, which the api.base system property can override.
 */
package app.main;

public class ApiConstants {
    //后台地址，可用系统属性api.base指定
    public static final String BASE_URL=System.getProperty("api.base", "https://school.example/");
}
