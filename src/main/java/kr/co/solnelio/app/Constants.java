package kr.co.solnelio.app;

public class Constants {
    /**
     * Package-private, so only classes in kr.co.solnelio.app can read it.
     */
    static final int LOCATION_SERVICE_ID = 175;
}
