/*
 * Runs an update flow on an Activity through a chain of dialogs, and forwards each reported status
 * to the callback c. A check result arrives in a(int, d), which closes the dialog in d and keeps
 * the result in g. On status 0 it reports 200, then f() opens dialog e and passes g to b.a with
 * this as the listener. Later events arrive in a(int, int, int). Status 201 passes rtnCode and
 * extra to e, while any other status first closes e, and also closes f unless h is set. Each
 * dialog field is set when its dialog is shown and nulled when it is closed.
 */
package com.huawei.hms.update.d;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.sdk.R;

public class x extends com.huawei.hms.update.a.b implements com.huawei.hms.update.b.a.a_2, com.huawei.hms.update.b.a.b {

    private final Activity a;

    private final com.huawei.hms.update.a.a_2 c;

    /**
     * Built from the Activity and a com.huawei.hms.update.b.e; f() starts it and k() reads its
     * result.
     */
    final q b;

    private com.huawei.hms.update.d.a.a_2 d;

    private com.huawei.hms.update.d.a.a_2 f;

    private com.huawei.hms.update.d.a.b e;

    private com.huawei.hms.update.b.a.d g;

    /**
     * Cleared by f() and read on each non-201 event: while it is true, dialog f is left open when
     * e closes.
     */
    volatile boolean h;

    public x(Activity activity, com.huawei.hms.update.a.a_2 callback) {
        this.a = activity;
        this.c = callback;
        b = new q(activity, new com.huawei.hms.update.b.e(activity));
    }

    /**
     * g must already hold the check result here. Dialog e is shown before b.a is called, so 201
     * events that follow can find e and update it.
     */
    final void f() {
        h = false;
        g();
        b.a(g, null, this);
    }

    final void b() {
        d = new d(a);
        d.a(new y(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        d.b();
    }

    /**
     * Nulling d after closing it makes a second call do nothing; h() and j() follow the same
     * pattern.
     */
    private void c() {
        if (d != null) {
            d.d();
            d = null;
        }
    }

    private void g() {
        e = new o(a);
        e.a(new ad(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        e.b();
    }

    final void h() {
        if (e != null) {
            e.d();
            e = null;
        }
    }

    final void i() {
        f = new a_2(a);
        f.a(new ae(this));
        f.a(new af(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        f.b();
    }

    private void j() {
        if (f != null) {
            f.d();
            f = null;
        }
    }

    /**
     * Every status report in this class passes through here to c.a.
     */
    final void b(int status, int rtnCode, int extra) {
        c.a(status, rtnCode, extra);
    }

    /**
     * The message dialog is not stored in a field, so no method here closes it.
     */
    private void a(String message) {
        com.huawei.hms.update.d.a.a_2 dialog = new g(a);
        dialog.a(message);
        dialog.b();
    }

    private void b(String tip) {
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        Toast.makeText(a, tip, Toast.LENGTH_SHORT).show();
    }

    private void d() {
        com.huawei.hms.update.d.a.a_2 dialog = new l(a);
        dialog.a(new z(this));
        dialog.a(new aa(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        dialog.b();
    }

    private void e() {
        com.huawei.hms.update.d.a.a_2 dialog = new i(a);
        dialog.a(new ab(this));
        dialog.a(new ac(this));
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        dialog.b();
    }

    /**
     * A status 0 event reports only b.b() to c, with no status code.
     */
    private void k() {
        c.a(b.b());
    }

    @Override
    public void a() {
        com.huawei.hms.a.a_2.a("must be called on ui-thread.");
        d();
    }

    /**
     * Status 103 reports 103 to c and shows the no-update toast, and status 1 reports 1 and opens
     * the failure dialog. g is assigned before f() because f() passes it on to b.
     */
    @Override
    public void a(int status, com.huawei.hms.update.b.a.d result) {
        Log.d("UpdateWizardImpl", "Enter onCheckResult, status: " + status);
        c();
        g = result;
        if (status == 0) {
            b(200, 0, 0);
            f();
        } else {
            b(status, 0, 0);
        }
        switch (status) {
            case 1:
                a(a.getString(R.string.hms_check_failure));
                break;
            case 103:
                b(a.getString(R.string.hms_check_no_update));
                break;
            default:
        }
    }

    /**
     * Status 202 closes e, reports 202 and shows the no-space dialog, and 203 reports 203 and
     * opens dialog i. Status 201 arriving after e has been closed only reports.
     */
    @Override
    public void a(int status, int rtnCode, int extra) {
        Log.d("UpdateWizardImpl", "Enter onDownloading, status: " + status);
        if (status != 201) {
            h();
            if (!h) {
                j();
            }
        }
        switch (status) {
            case 0:
                k();
                break;
            case 1:
                b(status, 0, 0);
                a(a.getString(R.string.hms_download_failure));
                break;
            case 201:
                b(status, rtnCode, extra);
                // e is null once a non-201 event has closed it.
                if (e != null) {
                    e.a(rtnCode, extra);
                }
                break;
            case 202:
                b(status, 0, 0);
                a(a.getString(R.string.hms_download_no_space));
                break;
            case 203:
                b(status, 0, 0);
                e();
                break;
            default:
                b(status, 0, 0);
                break;
        }
    }
}
