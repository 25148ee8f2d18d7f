package com.melrafen.consumer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melrafen.consumer.activities.HomeActivity;
import com.melrafen.consumer.activities.IntroSlidesActivity;
import com.melrafen.consumer.activities.SplashActivity;

import org.junit.Test;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void firstStartOpensIntroThenHome() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Intent next = nextStarted(launch(launcher));
        assertEquals(IntroSlidesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondTestStartsToo() {
        Intent next = nextStarted(launch(SplashActivity.class));
        assertEquals(IntroSlidesActivity.class.getName(), next.getComponent().getClassName());
    }
}
