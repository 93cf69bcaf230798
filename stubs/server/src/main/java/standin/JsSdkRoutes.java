/*
 * Stand-in for the JS-SDK's app-check server (the root the app's jssdk_url setting names):
 * GET interfaces/checkApp.do always refuses, whatever key, secret or package it is sent, so the
 * JS-SDK's web views load no page. It counts the checks it was asked, for tests.
 */
package standin;

import com.google.gson.JsonObject;
import standin.PlatformServer.Reply;
import standin.PlatformServer.Request;

import java.util.concurrent.atomic.AtomicInteger;

public final class JsSdkRoutes {

    /** App checks asked since the server started. */
    public static final AtomicInteger CHECKS = new AtomicInteger();

    private JsSdkRoutes() {
    }

    public static void register(ContactRoutes.Table table) {
        CHECKS.set(0);
        table.add("GET", "(?:.+/)?interfaces/checkApp\\.do", JsSdkRoutes::check);
    }

    private static Reply check(Request r) {
        CHECKS.incrementAndGet();
        JsonObject o = new JsonObject();
        o.addProperty("isvalid", "false");
        return Reply.raw(o);
    }
}
