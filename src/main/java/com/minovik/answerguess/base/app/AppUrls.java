/*
 * Holds web page addresses, each formed by appending a /dist path to baseUrl.
 */
package com.minovik.answerguess.base.app;

public class AppUrls {

    public static String baseUrl = "http://appweb.ecdn.example/release/restaurant";
    /**
     * The page constants are computed once at class load, using baseUrl as declared above them.
     * Reassigning the public baseUrl later affects only later buildUrl calls, not these fields.
     */
    public static final String luckyEggPage = buildUrl("/dist/luckyEgg.html");

    public static final String withdrawPage = buildUrl("/dist/withdraw.html");
    public static final String withdrawRecordsPage = buildUrl("/dist/withdrawRecords.html");
    public static final String withdrawInvitationPage = buildUrl("/dist/withdrawInvitation.html");
    public static final String inviteProfitsPage = buildUrl("/dist/inviteProfits.html");
    public static final String inviteListPage = buildUrl("/dist/inviteList.html");

    public static final String privacyPage = buildUrl("/dist/privacy.html");
    public static final String eulaPage = buildUrl("/dist/eula.html");
    public static final String aboutPage = buildUrl("/dist/about.html");
    public static final String commentPage = buildUrl("/dist/comment.html");


    /**
     * Plain concatenation, so paths must start with a slash; privacyPage is baseUrl followed by
     * /dist/privacy.html.
     */
    public static String buildUrl(String path) {
        return baseUrl + path;
    }
}
