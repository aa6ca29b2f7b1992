package com.velsario.feralPrinceIdle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.iap.service.IAPService;
import com.samsung.android.sdk.iap.lib.service.AcknowledgePurchase;
import com.samsung.android.sdk.iap.lib.service.PromotionEligibility;
import com.samsung.android.sdk.iap.lib.service.ServiceScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The library's example and start, run under Robolectric as the Android host and not part of the
 * test run: mvn -q test -Dtest=Example -Ditems=item1,item2 -Dpurchases=purchase1,purchase2
 * It does the host's part (bindService to the store's IAP service reaches the stand-in in stubs/),
 * queues a PromotionEligibility and an AcknowledgePurchase for the given ids, runs the queue and
 * prints what each listener gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    public static final ComponentName STORE = new ComponentName("com.sec.android.app.samsungapps", "com.samsung.android.iap.service.IAPService");

    /** The host's part: a bind to the store's component connects to the stand-in's binder. */
    public static void connectStore() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(STORE), STORE, Robolectric.setupService(IAPService.class).onBind(null));
    }

    /** Runs the main looper until done holds, while the tasks work off the main thread. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void run() throws InterruptedException {
        connectStore();
        Application app = RuntimeEnvironment.getApplication();
        int[] answered = {0};
        PromotionEligibility eligibility = new PromotionEligibility(app, false, 0, app.getPackageName(), (errorVo, list) -> {
            System.out.println("Promotion eligibility: error " + errorVo.getErrorCode() + " " + errorVo.getErrorString());
            list.forEach(System.out::println);
            answered[0]++;
        });
        eligibility.setItemIDs(System.getProperty("items", ""));
        AcknowledgePurchase acknowledge = new AcknowledgePurchase(app, false, 0, app.getPackageName(), (errorVo, list) -> {
            System.out.println("Acknowledge purchases: error " + errorVo.getErrorCode() + " " + errorVo.getErrorString());
            list.forEach(System.out::println);
            answered[0]++;
        });
        acknowledge.setPurchaseIds(System.getProperty("purchases", ""));
        ServiceScheduler.addService(eligibility);
        ServiceScheduler.addService(acknowledge);
        ServiceScheduler.runNextService();
        runUntil(() -> answered[0] == 2);
    }
}
