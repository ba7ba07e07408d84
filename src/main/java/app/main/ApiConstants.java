package app.main;

public class ApiConstants {
    public static final String BASE_URL="https://school.example/";
}
