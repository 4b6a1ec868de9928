// Stand-in phone front for the start command: plays the phone's screen and touch for the app
// running under Robolectric against the stand-in backend. It prints each screen, follows started
// and finished activities, and reads one command a line from standard input:
//   tap ID | type ID TEXT | pick ID N | row ID N VIEW_ID | ok | cancel | back | shot FILE | quit
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.fundamental.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceDownloads.class, DeviceDownloads.Request.class})
public class PhoneSession {
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;

    @Test
    public void run() throws Exception {
        BackendServer server = new BackendServer(0);
        System.setProperty(CallAPI.BASE_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        DeviceDownloads.useDeviceStorage();
        // The phone has granted the app its storage permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, SplashActivity.class));
        push(launcher, -1);
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line.split(" ", 3));
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
            settle();
            print();
        }
        server.stop();
    }

    private void command(String[] words) throws Exception {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        switch (words[0]) {
            case "tap":
                find(root, words[1]).performClick();
                break;
            case "type":
                ((TextView) find(root, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "pick":
                ((Spinner) find(root, words[1])).setSelection(Integer.parseInt(words[2]));
                break;
            case "row": {
                String[] rest = words[2].split(" ");
                RecyclerView recycler = (RecyclerView) find(root, words[1]);
                int position = Integer.parseInt(rest[0]);
                recycler.scrollToPosition(position);
                // On a device the list lays itself out after a scroll; here layout is forced so
                // that the holder for the position exists before it is read.
                layout(recycler.getRootView());
                View row = recycler.findViewHolderForAdapterPosition(position).itemView;
                (name(row).equals(rest[1]) ? row : find(row, rest[1])).performClick();
                break;
            }
            case "ok":
            case "cancel": {
                if (dialog == null) throw new IllegalStateException("no dialog");
                boolean ok = words[0].equals("ok");
                if (dialog instanceof AlertDialog) {
                    View button = ((AlertDialog) dialog).getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                    if (button != null && button.isShown()) button.performClick();
                    else dialog.cancel();
                } else {
                    View button = findOrNull(root, ok ? "confirm_button" : "cancel_button");
                    if (button != null && button.isShown()) button.performClick();
                    else dialog.cancel();
                }
                break;
            }
            case "back":
                if (dialog != null) dialog.onBackPressed();
                else top().onBackPressed();
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top()))
                return dialog;
        }
        return null;
    }

    /** Lets the app run until the main looper and the network have been quiet for a while. */
    private void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Unlike a device, where the main thread runs on its own, the main looper here advances
        // only inside this loop, 20 ms of looper time a pass. Work the app posts for later
        // therefore runs only while a command settles. After 15 s of wall time the loop gives up
        // even if the app is still busy.
        long quietSince = System.currentTimeMillis(), end = quietSince + 15000;
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            if (!stack.isEmpty()) layout(top().getWindow().getDecorView());
            boolean busy = !looper.isIdle();
            looper.idleFor(Duration.ofMillis(20));
            busy |= followActivities();
            if (busy) quietSince = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quietSince > 400) break;
            Thread.sleep(10);
        }
    }

    /** Opens started activities on top and closes finished ones; true when anything changed. */
    private boolean followActivities() {
        boolean changed = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            int requestCode = -1;
            IntentForResult forResult = stack.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(started)) {
                shadowOf(top()).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            // A device would hand an intent that resolves to another package, or that names a
            // class not in this process, to another app; here it is only printed and no screen
            // opens.
            if (!push(started, requestCode))
                System.out.println("-> outside the app: " + started.getAction() + " " + started.toUri(0));
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            changed = true;
            System.out.println("<- finish " + activity.getClass().getSimpleName());
            stack.remove(i);
            boolean wasTop = i == stack.size();
            if (!activity.isDestroyed()) screen.controller.pause().stop().destroy();
            if (i > 0 && screen.requestCode >= 0)
                shadowOf(stack.get(i - 1).controller.get()).receiveResult(screen.intent,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).controller.restart().resume();
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private boolean push(Intent intent, int requestCode) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) return false;
            name = info.activityInfo.name;
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            return false;
        }
        System.out.println("-> start " + cls.getSimpleName() + " " + intent.toUri(0));
        if (!stack.isEmpty()) stack.get(stack.size() - 1).controller.pause().stop();
        stack.add(new Screen(Robolectric.buildActivity(cls, intent), intent, requestCode));
        stack.get(stack.size() - 1).controller.setup();
        return true;
    }

    private void print() {
        if (stack.isEmpty()) {
            System.out.println("== (the app has closed)");
            return;
        }
        System.out.println("== " + top().getClass().getSimpleName());
        StringBuilder out = new StringBuilder();
        describe(top().getWindow().getDecorView(), "  ", out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("  -- dialog --\n");
            describe(dialog.getWindow().getDecorView(), "    ", out);
        }
        System.out.print(out);
    }

    private void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = name(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof EditText && text.isEmpty() && ((EditText) view).getHint() != null)
            text = "(" + ((EditText) view).getHint() + ")";
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null)
            text = "[" + ((Spinner) view).getSelectedItemPosition() + "] " + ((Spinner) view).getSelectedItem()
                    + " of " + ((Spinner) view).getCount();
        if (!name.isEmpty() || !text.isEmpty())
            out.append(indent).append(view.getClass().getSimpleName()).append(' ')
                    .append(name.isEmpty() ? "-" : name).append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
        if (view instanceof Spinner || !(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (view instanceof RecyclerView)
                out.append(indent).append("  [row ").append(((RecyclerView) view).getChildAdapterPosition(child)).append("]\n");
            describe(child, indent + "  ", out);
        }
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID) return "";
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static View find(View root, String name) {
        View view = findOrNull(root, name);
        if (view == null) throw new IllegalArgumentException("no visible view " + name);
        return view;
    }

    private static View findOrNull(View view, String name) {
        if (!view.isShown()) return null;
        if (name(view).equals(name)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findOrNull(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    private static void layout(View root) {
        // A device sizes the window to its screen; here a view that has no size yet is laid out at
        // 480 by 800 pixels.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    /** A PNG of the window, and of an open dialog drawn centred over it. */
    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        layout(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            int width = decor.getWidth() * 9 / 10;
            dialogView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            dialogView.layout(0, 0, width, dialogView.getMeasuredHeight());
            // A device dims and sizes a dialog from its window attributes; here it is drawn
            // centred at nine tenths of the window width, over a fixed translucent black wash.
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((decor.getWidth() - width) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("shot written to " + file);
    }
}
