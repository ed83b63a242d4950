/*
 * Keeps process-wide state for the app: the current user, cached in a static field and stored in a
 * local database through UniversalDao, counters of unseen items, the stack of open activities and
 * the cache directory path. onCreate runs once per process and sets sInstance first, because the
 * static user getters and savers reach the database through getInstance. It then sets up
 * networking, cache folders, the push token and the image libraries, and starts the local-data
 * service last. getGPS and the push-token callback follow the same path: change the cached user,
 * store it with saveUser(), then ask TaskManager to sync.
 */
package com.zendenex.datingapp.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.opensource.svgaplayer.SVGAParser;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.bean.GPSBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.bean.UserBasicV3Bean;
import com.zendenex.datingapp.callback.AppLifecycleCallback;
import com.zendenex.datingapp.lib.db.UniversalDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.ObjectUtils;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.utils.network.NetWorkMonitorManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.Stack;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 应用程序类：用于保存和调用全局应用配置及访问网络数据。
 *
 */
public class App extends Application {

    /**
     * Fixed at false, so onCreate always installs the host verifier and turns xUtils logging off.
     */
    public static final Boolean isDebug = Boolean.FALSE;
    /**
     * Reread from CacheUtils on every getGPS call; when true, the real coordinates are replaced by
     * Utils.randomLonLat values before they are stored.
     */
    public static boolean isSimGps;
    /**
     * Absolute path of the app cache directory, set in onCreate; the images, cache and video
     * subfolders are created under it.
     */
    public static String BasicPath;
    private static App sInstance;
    /**
     * In-memory copy of the current user, loaded lazily by getUser_2 and written back by
     * saveUser(); null after clearUser.
     */
    private static UserBasicBean user;
    /**
     * Receives the push token in onCreate even when nobody is logged in, so getGPS can copy it
     * onto the user later.
     */
    public static UserBasicBean registerUser = new UserBasicBean();
    /**
     * Filled by addActivity and emptied only by removeActivitys; no code here removes a single
     * activity when it finishes.
     */
    public static Stack<Activity> activityStack = new Stack<>();// activity栈
    public static int matchNewNum;//互相喜欢要查看的人数
    public static int glamNewNum;//魅力awards要查看的人数
    public static int momentsNewNum;
    public static int likeMeNum;//喜欢我要查看的人数
    public static int viewMeNum;//看过我的人数
    public static int feedbackNum;//回复帖子数量
    public static int priAlbumNum;//相册请求
    public static boolean isForeground;//app是否在前台
    public int dbVersionCode = 6;
    /**
     * Last value built by getSerUserSync; each call replaces it with a fresh database read.
     */
    private static UserBasicBean serUser = null;

    /**
     * Every tracked activity is finished before the process ends with status 0, so nothing after
     * this call runs.
     */
    public static void appExit() {
        removeActivitys();
        System.exit(0);
    }

    /**
     * Stored users are deleted only when the cached user has a usercode, but the cache is dropped
     * in every case, so the next getUser_2 reads whatever the database still holds.
     */
    public static void clearUser() {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUsercode())) {
                new UniversalDao(App.getInstance()).deleteAllUser();
            }
        }
        user = null;
    }

    // 获取定位条件
    private Criteria getCriteria() {
        // 对GPS管理对象设置一个标准。
        Criteria criteria = new Criteria();
        // 设置对水平位置精确度的要求
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是否需要返回速度信息
        criteria.setSpeedRequired(false);
        // 设置是否允许付费服务
        criteria.setCostAllowed(false);
        // 设置是否需要返回方位信息
        criteria.setBearingRequired(false);
        // 设置是否需要返回海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * From API 33, storage reading is split into audio, image and video permissions, so five
     * entries come back; older versions get three, with READ_EXTERNAL_STORAGE in place of those
     * three.
     */
    public static String[] getLocationAndMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
    }

    /**
     * Same split as getLocationAndMediaPermission but without location: four entries from API 33,
     * two before it.
     */
    public static String[] getMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.CAMERA};
        } else {
            return new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
    }

    /**
     * Always reads the database rather than the cache, then blanks the creation time, password and
     * token on that copy; the cached user is left as it was. Returns null when no user is stored.
     */
    public static UserBasicBean getSerUserSync() {
        serUser = new UniversalDao(App.getInstance()).queryUser();
        if (serUser == null) {
            return null;
        }
        serUser.setCreatetime(null);
        serUser.setPassword(null);
        serUser.setFacebooktoken(null);
        return serUser;
    }

    //app公有的，非登录输入密码的
    public static UserBasicBean getUser_2() {
        // The cache counts as valid only when it has both a usercode and a password; otherwise
        // every call replaces it with the database row, which may be null.
        if (user == null || TextUtils.isEmpty(user.getUsercode()) || TextUtils.isEmpty(user.getPassword())) {
            user = new UniversalDao(App.getInstance()).queryUser();
        }
        return user;
    }

    /**
     * Exceptions while finishing are swallowed; because clear runs after the loop, an exception
     * during the loop leaves the stack uncleared.
     */
    public static void removeActivitys() {
        try {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            App.activityStack.clear();
        } catch (Exception e) {
        }
    }

    /**
     * u must not be null. Whenever the cached user has a password, it overwrites the one on u: a
     * cached "a" replaces an incoming "b". The birth profile is copied only when u has none. The
     * result becomes the cache and is written to the database.
     */
    public static void saveUser(UserBasicBean u) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getPassword())) {
                u.setPassword(user.getPassword());
            }
        }
        if (u.getRTbirthprofile() == null && user != null) {
            u.setRTbirthprofile(user.getRTbirthprofile());
        }
        user = u;
        App.saveUser();
    }

    /**
     * Carries the password over like saveUser(UserBasicBean) does, but it neither copies the birth
     * profile nor writes the database, so the change lasts only until the process ends unless
     * saveUser() runs later.
     */
    public static void setUser(UserBasicBean u) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getPassword())) {
                u.setPassword(user.getPassword());
            }
        }
        user = u;
    }

    /**
     * Only schedules the clear of the Fresco memory cache one second later on the xUtils task
     * runner; synchronized guards the scheduling, not the clear. Errors during the clear are
     * ignored.
     */
    public synchronized void GC() {
        x.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                } catch (Exception e) {
                }
            }
        }, 1000);

    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * A failing startService is logged rather than thrown, so callers can't tell whether the
     * service started.
     */
    public void appStartService(Intent serviceName) {
        try {
            startService(serviceName);
        } catch (Exception e) {
            LogUtil.e(e.getLocalizedMessage());
        }
    }

    public void appStopService(Intent serviceName) {
        stopService(serviceName);
    }

    /**
     * MultiDex has to be installed here, before onCreate, so classes in secondary dex files can
     * load by the time onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns without effect when the location service is missing, when neither fine nor coarse
     * location permission is granted, or when there is no last known fix; it never asks for new
     * updates.
     */
    public void getGPS() {
        isSimGps = CacheUtils.getSimGps();
        Context context = getApplicationContext();
        Object object = context.getSystemService(Context.LOCATION_SERVICE);
        if (object instanceof LocationManager) {
            LocationManager lm = (LocationManager) object;
            // 获得最准确的定位方式
            String provider = lm.getBestProvider(getCriteria(), true);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限
                return;
            }
            // 获得上次的坐标
            Location location = null;
            // provider is null when no enabled provider fits, and getLastKnownLocation then
            // throws; the exception is swallowed and location stays null.
            try {
                location = lm.getLastKnownLocation(provider);
            } catch (Exception e) {
            }
            if (location != null) {
                if (isSimGps) {
                    // The simulated coordinates are written onto the Location object, so
                    // everything below sees them in place of the real fix.
                    GPSBean b = Utils.randomLonLat();
                    location.setLatitude(b.getLatitude().doubleValue());
                    location.setLongitude(b.getLongitude().doubleValue());
                }
                // One object takes every change and is the one saved: a stored user without a
                // password is read again from the database at each getUser_2.
                UserBasicBean me = App.getUser_2();
                if (me != null) {
                    me.setLatitude(BigDecimal.valueOf(location.getLatitude()));
                    me.setLongitude(BigDecimal.valueOf(location.getLongitude()));
                    // Only a non-empty push token replaces the one already on the user.
                    if (registerUser != null) {
                        if (!TextUtils.isEmpty(registerUser.getFcmtoken())) {
                            me.setFcmtoken(registerUser.getFcmtoken());
                        }
                    }
                    App.saveUser();
                    TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: BasicPath below and every static user helper get the context through
        // getInstance.
        sInstance = this;
        registerActivityLifecycleCallbacks(new AppLifecycleCallback());
        NetWorkMonitorManager.getInstance().init(this);
        x.Ext.init(this);
        PhoenixOption.THEME_DEFAULT = ContextCompat.getColor(this, R.color.background);
        // With isDebug false, each HTTPS host name that xUtils checks must appear in the hosts
        // string and must also pass the platform default verifier.
        if (!isDebug) {
            x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    String hosts = "graph.facebook.com,service.example,www.service.example";// 多个HOST用逗号分隔好
                    return hosts.contains(hostname.toLowerCase())
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        }
        // 设置debug模式开关，控制Log的输出
        x.Ext.setDebug(isDebug);
        // 缓存目录及其子目录
        BasicPath = getInstance().getCacheDir().getAbsolutePath();
        // mkdirs also creates missing parent folders, and its result is ignored; each folder is
        // created only when it is absent.
        File fileDir = new File(BasicPath);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        fileDir = new File(BasicPath + "/images/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        fileDir = new File(BasicPath + "/cache/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        fileDir = new File(BasicPath + "/video/");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously. On failure registerUser keeps its old token. On
        // success the token always goes into registerUser, but it is stored and synced only when a
        // user with a usercode is present.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull final Task<String> task) {
                if (!task.isSuccessful()) {
                    LogUtil.w("Fetching FCM registration token failed", task.getException());
                    return;
                }
                final String token = task.getResult();
                if (registerUser == null) {
                    registerUser = new UserBasicBean();
                }
                registerUser.setFcmtoken(token);
                if (getUser_2() != null && !TextUtils.isEmpty(getUser_2().getUsercode())) {
                    getUser_2().setFcmtoken(token);
                    saveUser();
                    TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                }
                LogUtil.d("FCM Token:" + token);

            }
        });
        SVGAParser.Companion.shareParser().init(this);
        FrescoUtils.initialize();
        // Memory caching is off and disk caching is on; RGB_565 uses 2 bytes per pixel instead of
        // 4, which halves the memory a decoded bitmap takes.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false) // 关闭内存缓存
                .cacheOnDisk(true) // 开启磁盘缓存
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // 创建配置ImageLoader
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(500)
                .build();
        ImageLoader.getInstance().init(configuration);
        // Thumbnails in the Phoenix picker load through Glide; the placeHolder argument is not
        // applied.
        Phoenix.config().imageLoader(new com.guoxiaoxing.phoenix.core.listener.ImageLoader() {
            @Override
            public void loadImage(Context context, ImageView imageView, String imagePath, int placeHolder) {
                Glide.with(context)
                        .load(imagePath)
                        .into(imageView);
            }
        });

        // Runs last, after the databases and libraries above are ready.
        TaskManager.StartInitLocalDataSrvice();
    }

    @Override
    public void onLowMemory() {
        // Unlike GC, this clears the Fresco memory cache right away; errors are ignored.
        super.onLowMemory();
        try {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels are compared as numbers: MODERATE is 60 and COMPLETE is 80, while BACKGROUND
        // (40), UI_HIDDEN (20) and the RUNNING levels (5, 10, 15) leave the cache alone.
        super.onTrimMemory(level);
        // Only this level and higher ones (like TRIM_MEMORY_COMPLETE) clear the image memory
        // cache.
        if (level >= TRIM_MEMORY_MODERATE) {
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false and stores nothing when the conversion yields null or lacks a session id or
     * usercode; otherwise it goes through saveUser(UserBasicBean), which carries the password
     * over, and returns true.
     */
    public static boolean saveUser(UserBasicV3Bean bean) {
        UserBasicBean s = ObjectUtils.userBasicV3BeanToUser(bean);
        if (s == null || TextUtils.isEmpty(s.getSessionid()) || TextUtils.isEmpty(s.getUsercode())) {
            return false;
        } else {
            saveUser(s);
            return true;
        }
    }

    /**
     * Writes the cached user through UniversalDao.addUser; when the cache is null, null is what
     * gets passed.
     */
    public static void saveUser() {
        final UniversalDao dao = new UniversalDao(App.getInstance());
        if (user != null){
            if(!TextUtils.isEmpty(user.getPassword())){
                user.setPassword(user.getPassword());
            }
        }
        dao.addUser(user);
    }
}
