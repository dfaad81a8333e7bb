package ai.fritz.core.api;

public class ErrorMessages {
    public static String unauthorized() {
        return "The API refused the api key (401). Check the key passed to Fritz.configure.";
    }
}
