/*
 * Robolectric tests of the service queue from request to listener. Each test queues
 * AcknowledgePurchase or PromotionEligibility services on ServiceScheduler, which bind to the
 * store component connected by connectStore, or to nothing. Each listener call is recorded by
 * name, error and list. Helpers start the queue and drive the main looper while the tasks work in
 * the background. The tests cover per-id answers, one binding shared by queued services in order,
 * dispose releasing every service once, and failed binds that end in an error dialog whose OK
 * delivers the error and starts the next service.
 */
package com.samsung.android.sdk.iap.lib.service;

import static com.velsario.feralPrinceIdle.Example.STORE;
import static com.velsario.feralPrinceIdle.Example.connectStore;
import static com.velsario.feralPrinceIdle.Example.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.iap.service.IAPService;
import com.samsung.android.sdk.iap.lib.R;
import com.samsung.android.sdk.iap.lib.dialog.BaseDialog;
import com.samsung.android.sdk.iap.lib.vo.AcknowledgeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PromotionEligibilityVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This holds listener names in call order, so tests can assert both the count and the
     * sequence.
     */
    private final List<String> calls = new ArrayList<>();
    private ErrorVo lastError;
    private List<?> lastList;

    /** The binding and the queue are process-wide: a failed test leaves nothing behind. */
    @After
    public void releaseAll() {
        ServiceBinder.dispose();
    }

    private AcknowledgePurchase acknowledge(String purchaseIds) {
        // showErrorDialog is true, so a failing service waits on the error dialog before its
        // listener is called.
        AcknowledgePurchase service = new AcknowledgePurchase(app, true, 0, app.getPackageName(), (errorVo, list) -> record("acknowledge", errorVo, list));
        service.setPurchaseIds(purchaseIds);
        // The service is only queued here; the tests start the queue with
        // ServiceScheduler.runNextService.
        ServiceScheduler.addService(service);
        return service;
    }

    private PromotionEligibility eligibility(String itemIds) {
        PromotionEligibility service = new PromotionEligibility(app, true, 0, app.getPackageName(), (errorVo, list) -> record("eligibility", errorVo, list));
        service.setItemIDs(itemIds);
        ServiceScheduler.addService(service);
        return service;
    }

    /**
     * Only the last error and list are kept, so each check of lastError follows the call it is
     * about.
     */
    private void record(String name, ErrorVo errorVo, List<?> list) {
        calls.add(name);
        lastError = errorVo;
        lastList = list;
    }

    /**
     * runUntil tries at most 1000 rounds of looper idling with a 5 ms sleep, roughly 5 seconds. A
     * timeout then fails here as a count mismatch instead of hanging.
     */
    private void runQueue(int expectedCalls) throws InterruptedException {
        ServiceScheduler.runNextService();
        runUntil(() -> calls.size() == expectedCalls);
        assertEquals(expectedCalls, calls.size());
    }

    @Test
    public void acknowledgesEachPurchaseId() throws InterruptedException {
        connectStore();
        // One purchase is paid; the other asked id is unknown to the service.
        IAPService.addPaidPurchase("paid-1", "sword");
        // Both ids go in one request, and the answer lists one entry per id in the order asked.
        acknowledge("paid-1,unpaid-2");
        runQueue(1);
        assertEquals(0, lastError.getErrorCode());
        AcknowledgeVo paid = (AcknowledgeVo) lastList.get(0);
        AcknowledgeVo unpaid = (AcknowledgeVo) lastList.get(1);
        assertEquals(2, lastList.size());
        assertEquals("paid-1", paid.getPurchaseId());
        assertEquals(0, paid.getStatusCode());
        assertEquals("unpaid-2", unpaid.getPurchaseId());
        // The unpaid id fails only in its own entry: the overall ErrorVo still reports 0.
        assertEquals(IAPService.STATUS_NOT_PAID, unpaid.getStatusCode());
    }

    @Test
    public void answersPromotionEligibilityForEachItem() throws InterruptedException {
        connectStore();
        IAPService.addPaidPurchase("paid-3", "shield");
        // shield was bought through paid-3, so its pricing is None; helmet was never bought, so it
        // gets FreeTrial.
        eligibility("shield,helmet");
        runQueue(1);
        assertEquals(0, lastError.getErrorCode());
        assertEquals(2, lastList.size());
        assertEquals("shield", ((PromotionEligibilityVo) lastList.get(0)).getItemId());
        assertEquals("None", ((PromotionEligibilityVo) lastList.get(0)).getPricing());
        assertEquals("helmet", ((PromotionEligibilityVo) lastList.get(1)).getItemId());
        assertEquals("FreeTrial", ((PromotionEligibilityVo) lastList.get(1)).getPricing());
    }

    @Test
    public void runsQueuedServicesInOrderOnOneBindingThenDropsIt() throws InterruptedException {
        connectStore();
        PromotionEligibility first = eligibility("a");
        acknowledge("b");
        ServiceScheduler.runNextService();
        // A second runNextService while a service is current does not replace it, as the next line
        // checks.
        ServiceScheduler.runNextService();
        assertSame(first, ServiceScheduler.getCurrentService());
        runUntil(() -> calls.size() == 2);
        assertEquals(List.of("eligibility", "acknowledge"), calls);
        // Once both have finished, nothing is current, the connector is dropped and exactly one
        // unbind happened, so the two services shared one binding.
        assertNull(ServiceScheduler.getCurrentService());
        assertNull(ServiceBinder.getIapConnector());
        assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void disposeCancelsTheTaskAndReleasesCurrentAndQueuedServicesOnce() throws InterruptedException {
        connectStore();
        // onServiceConnected now runs inside bindService itself, so the first service has started
        // its task by the time runNextService returns.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        PromotionEligibility running = eligibility("c");
        acknowledge("d");
        ServiceScheduler.runNextService();
        // dispose releases the current and the queued service right away and in queue order,
        // before any task result arrives.
        ServiceBinder.dispose();
        assertTrue(running.baseTask.isCancelled());
        assertEquals(List.of("eligibility", "acknowledge"), calls);
        runUntil(() -> running.baseTask.getStatus() == AsyncTask.Status.FINISHED);
        // The cancelled task finishing adds no second call, because a cancelled AsyncTask skips
        // onPostExecute.
        assertEquals(2, calls.size());
        assertNull(ServiceScheduler.getCurrentService());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** Under Robolectric with no binder handed in, the store app is missing. */
    @Test
    public void failedBindShowsDialogWhoseOkDeliversTheErrorAndRunsTheNext() throws InterruptedException {
        // Without connectStore no binder exists for the store component, so the bind fails.
        acknowledge("e");
        eligibility("f");
        ServiceScheduler.runNextService();
        // Idling lets the bind failure come through and the error dialog show.
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the unknown-error string with "[Lib_Bind]" appended.
        String message = app.getString(R.string.mids_sapps_pop_unknown_error_occurred) + "[Lib_Bind]";
        assertTrue(dialog.isShowing());
        // The title is the app's label as loaded through the package manager.
        assertEquals("Feral Prince Idle", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("Error code: -1000", ((TextView) dialog.findViewById(R.id.dialog_message_extra)).getText().toString());
        // While the dialog is open the listener has not been called.
        assertTrue(calls.isEmpty());

        // OK ends the first service: its listener gets -1000 with the dialog's message, and the
        // queued service starts.
        dialog.findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(List.of("acknowledge"), calls);
        assertEquals(-1000, lastError.getErrorCode());
        assertEquals(message, lastError.getErrorString());
        shadowOf(Looper.getMainLooper()).idle();
        BaseDialog next = (BaseDialog) ShadowDialog.getLatestDialog();
        // The second service fails its bind the same way and shows a dialog of its own.
        assertTrue(next != dialog && next.isShowing());
        next.findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(List.of("acknowledge", "eligibility"), calls);
    }

    @Test
    public void refusedBindEndsTheServiceWithTheBindError() {
        // Robolectric makes bindService return false for this component, a refusal rather than a
        // missing binder.
        shadowOf(app).declareComponentUnbindable(STORE);
        eligibility("g");
        ServiceScheduler.runNextService();
        // Here the dialog is already showing without idling the looper.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(List.of("eligibility"), calls);
        assertEquals(-1000, lastError.getErrorCode());
        assertTrue(lastError.getErrorString().endsWith("[Lib_Bind]"));
    }
}
