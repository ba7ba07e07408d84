// Stand-in for the app's backend: the records it keeps, read by Gson from stubs/data/backend.json and changed in memory.
package stubs.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BackendData {
    List<Category> categories = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<VideoSort> video_sorts = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Test> tests = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Attempt> attempts = new ArrayList<>();
    Map<String, Page> pages = new LinkedHashMap<>();

    static BackendData load(String path) {
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, BackendData.class);
        } catch (IOException e) {
            throw new IllegalStateException("seed data not readable: " + Paths.get(path).toAbsolutePath(), e);
        }
    }

    static class Category { String id, name, icon; }
    static class Product { String kc_id, sort_id, name, image; List<Course> courses = new ArrayList<>(); }
    static class Course { String cou_id, abbreviation, txt_id; double money; }
    static class Banner { String id, image, news; }
    static class News { String txt_id, title, image, time, body; }
    static class VideoSort { String sort_id, sort_name, image; long time; List<Video> videos = new ArrayList<>(); }
    static class Video { String v_id, title, image, duration; }
    static class Section { String sort_id, sort_alias; }
    static class Bank { String txt_id, sort_id, title; }
    static class Test { String sub_id, txt_id, form, title, cont; }
    static class Question { String q_id, sub_id, choices, title, parsing, image; List<String> answers = new ArrayList<>(), rightkey = new ArrayList<>(); }
    static class Address { String name_zhens, phone, delivery; }
    static class Page { String title, body; }

    static class User {
        String user_id, phone, pwd, name, head_img, referrer, token;
        int integral;
        long time;
        Address address;
        List<String> watched = new ArrayList<>();
        List<String> collected = new ArrayList<>();
        /** question banks opened to the user besides those of paid orders */
        List<String> banks = new ArrayList<>();
    }

    /** state "4" = unpaid, "1" = paid; coins = points spent on it, paid = money paid. */
    static class Order {
        String or_id, or_number, user_id, state;
        List<String> cou_ids = new ArrayList<>();
        double total, paid;
        int coins, pay_type;
        long time;
    }

    /** One user's run through one test: aid counts the runs, answers are keyed by q_id. */
    static class Attempt {
        String user_id, sub_id;
        int aid;
        Map<String, List<String>> answers = new LinkedHashMap<>();
        boolean submitted;
        long time;
    }
}
