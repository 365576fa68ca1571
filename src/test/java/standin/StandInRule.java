package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.cydetra.watchphone.domain.model.RegisterModel;
import com.android.longcos.watchphone.presentation.ui.service.MessagesService;
import com.cydetra.business.common.oss.OssHelper;
import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.longpush.sdk.service.CydeTraPushService;
import com.cydetra.module.changeskin.SkinManager;
import com.cydetra.sdk.viewmodule.view.wheelview.sourse.LoopView;
import com.ec.core.task.execution.background.base.BaseTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the stand-in servers on free ports with a seed, and points the app at them through its
 * own settings (server address, push "host|port", OSS endpoint) as the settings screen and the
 * runner would; the user has allowed storage. Glide fetches no web image (the app's image hosts
 * are placeholders): it notes their addresses in imageUrls. Nothing leaves the machine: web
 * addresses other than 127.0.0.1 (the map providers' geocoding) go to a closed local port and
 * fail as offline, also for jobs still running after the test. Also the waits a test needs while
 * the app's tasks run on their threads.
 */
public class StandInRule extends ExternalResource {

    /** The web image addresses the screens gave Glide since the rule started; none is fetched. */
    public static final List<String> imageUrls = Collections.synchronizedList(new ArrayList<String>());

    public static final String PASSWORD = "secret1";

    private final String seedJson;
    public StandInServer server;
    public Application app;

    public StandInRule(String seedJson) {
        this.seedJson = seedJson;
    }

    @Override
    protected void before() throws Throwable {
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(seed)) {
            out.write(seedJson.getBytes(Charset.forName("UTF-8")));
        }
        server = new StandInServer(seed);
        server.start(0, 0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PasswordStorage storage = new PasswordStorage(app);
        storage.setServerAddress(server.httpAddress());
        storage.setLongConnConfig(server.pushConfig());
        app.getSharedPreferences("oss", Context.MODE_PRIVATE).edit().putString("endpoint", server.httpAddress()).apply();
        OssHelper.init();
        imageUrls.clear();
        // Screens of earlier tests stay subscribed to the old bus; this test's app gets its own.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // A new start has no skin loaded yet, whatever an earlier test switched on.
        SkinManager.getInstance().removeSkin();
        Glide.get(app).register(GlideUrl.class, InputStream.class, new NoNetwork());
        ProxySelector.setDefault(new Offline());
    }

    /**
     * Registers an account with password {@link #PASSWORD} through the app's own data source, with
     * the code the stand-in sent; returns its user id.
     */
    public String register(String phone, String name) throws IOException {
        WatchApiConfig.serverAddress = server.httpAddress();
        UserRemoteDataSource api = new UserRemoteDataSource(app);
        api.deleteAccount(phone);
        RegisterModel model = new RegisterModel();
        model.setRegisterUserName(phone);
        model.setPassword(PASSWORD);
        model.setUserName(name);
        model.setCode(server.smsCode(phone));
        api.register(model);
        return server.account(phone).get("userid").getAsString();
    }

    /** The user id the stand-in gave an account. */
    public String userId(String phone) {
        return server.account(phone).get("userid").getAsString();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stores the login that the next start uses, as an earlier login on this phone did.
     */
    public void remember(String phone) {
        PasswordStorage storage = new PasswordStorage(app);
        storage.setLoginUserName(phone);
        storage.setPassword(PASSWORD);
    }

    /**
     * The push service as Android creates it for the splash screen's bind (closed after the test);
     * hand it to {@link #startServices} once the screens have started their services.
     */
    public CydeTraPushService bindPushService(List<Runnable> closes) {
        ServiceController<CydeTraPushService> pushService = Robolectric.buildService(CydeTraPushService.class).create();
        closes.add(pushService::destroy);
        CydeTraPushService push = pushService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CydeTraPushService.class), push.onBind(new Intent()));
        return push;
    }

    /**
     * Starts the services the screens asked for, as Android would: the push service's start
     * command, and the message service created (closed after the test).
     */
    public void startServices(CydeTraPushService push, List<Runnable> closes) {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            String name = service.getComponent().getClassName();
            if (CydeTraPushService.class.getName().equals(name)) {
                push.onStartCommand(service, 0, 1);
            } else if (MessagesService.class.getName().equals(name)) {
                ServiceController<MessagesService> messages = Robolectric.buildService(MessagesService.class, service);
                messages.create().startCommand(0, 1);
                closes.add(messages::destroy);
            }
        }
    }

    @Override
    protected void after() {
        // The app's jobs still running deliver here, not into the next test's app.
        waitFor("the app's background jobs", () -> runningJobs() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Runs the main looper until none of the app's background jobs is running and what they
     * handed back has been run, for 50 ms on end: a job just handed to the pool is not counted
     * until its thread takes it.
     */
    public static void waitForJobs() {
        long[] quietSince = {0};
        waitFor("the app's background jobs", () -> {
            if (runningJobs() != 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince[0] = 0;
                return false;
            }
            if (quietSince[0] == 0) {
                quietSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - quietSince[0] >= 50;
        });
    }

    private static int runningJobs() throws ReflectiveOperationException {
        Field executor = BaseTask.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return ((ThreadPoolExecutor) executor.get(null)).getActiveCount();
    }

    /**
     * Runs the main looper until the condition holds (ten seconds at most).
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next screen the activity starts, waited for.
     */
    public static Intent nextActivity(final Activity activity) {
        final Intent[] next = new Intent[1];
        waitFor("a screen to be started", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Opens the screen the intent names or, for an implicit intent, the one the manifest gives it.
     */
    public static Activity open(Intent intent) {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen answers " + intent.getAction(), info);
            name = info.activityInfo.name;
        }
        try {
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags the wheel slowly by some of its seven rows: up (rows above 0) shows the items after. */
    public static void turnWheel(LoopView wheel, int rows) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float dy = rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** Addresses beyond this machine go to a closed local port. */
    private static class Offline extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                return Collections.singletonList(Proxy.NO_PROXY);
            }
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }

    /** Glide's loader for web addresses in tests: notes the address and fetches nothing. */
    private static class NoNetwork implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return (url, width, height) -> {
                imageUrls.add(url.toStringUrl());
                return new DataFetcher<InputStream>() {
                    @Override
                    public InputStream loadData(Priority priority) throws IOException {
                        throw new IOException("no network in tests");
                    }

                    @Override
                    public void cleanup() {
                    }

                    @Override
                    public String getId() {
                        return url.toStringUrl();
                    }

                    @Override
                    public void cancel() {
                    }
                };
            };
        }

        @Override
        public void teardown() {
        }
    }
}
