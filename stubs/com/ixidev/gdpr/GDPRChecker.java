// Stand-in for the GDPRChecker consent library, which no registry here serves. No consent form can be shown,
// so no consent is on record, and ads are to be non-personalised.
package com.ixidev.gdpr;

public class GDPRChecker {

    public enum Request {
        PERSONALIZED, NON_PERSONALIZED
    }

    public static Request getRequest() {
        return Request.NON_PERSONALIZED;
    }
}
