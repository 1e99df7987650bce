package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SMS gateway the app's backend sends verification codes through (a device that
 * cannot be had): each code is printed as "SMS <telephone> <code>" on standard output and kept, so
 * a test can read the last code sent to a telephone.
 */
public class Sms {

    private final Map<String, String> sent = new ConcurrentHashMap<>();

    void send(String telephone, String code) {
        System.out.println("SMS " + telephone + " " + code);
        sent.put(telephone, code);
    }

    /**
     * The last code sent to this telephone, or null.
     */
    public String lastCode(String telephone) {
        return sent.get(telephone);
    }
}
