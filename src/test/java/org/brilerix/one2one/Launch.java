package org.brilerix.one2one;

import org.junit.Test;

/**
 * Starts the app as its host does: One2OneApp, SplashActivity and its task, then prints what the
 * MainActivity that it opens shows. Run with: mvn -q test -Dtest=Launch
 */
public class Launch extends AppTestBase {

    @Test
    public void launch() {
        MainActivity reader = startReader();
        System.out.println(reader.getSupportActionBar().getTitle() + " - " + reader.getSupportActionBar().getSubtitle());
        String body = pageHtml(reader).replaceAll("(?s).*<body>|</body>.*", "");
        System.out.println(body.replaceAll("</p>", "\n").replaceAll("<[^>]+>", ""));
    }
}
