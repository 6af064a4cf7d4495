/*
 * Gets a DRM license for one content id and hands the caller a local playback URI, optionally
 * flashing a user-id watermark over the video. startToPlay stores the path, host, content id,
 * operator and token type, then vStart checks the local license store. With an unexpired license
 * it answers at once; otherwise it asks the token service in the background, posts the token to
 * the handler, and the engine's license callback stores the license and answers. Both answers come
 * from vGetProxyUri, which restarts the local proxy. A one-thread scheduler only posts messages,
 * and every view change runs on the handler's thread.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.belrafen.cinema.https.ApplicationConstant;
import cn.belrafen.cinema.https.HttpRequestAsyncTask;

import com.intertrust.wasabi.ErrorCodeException;
import com.intertrust.wasabi.drm.Engine;
import com.intertrust.wasabi.drm.TransactionListener;
import com.intertrust.wasabi.drm.TransactionType;
import com.intertrust.wasabi.licensestore.License;
import com.intertrust.wasabi.licensestore.LicenseStore;
import com.intertrust.wasabi.media.PlaylistProxy;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers itself with the engine as transaction listener, so the engine calls
 * onLicenseDataReceived and the begin, progress and end logging methods below.
 */
public class BelraFenDrmManager implements TransactionListener,ApplicationConstant {


    /**
     * Receives the watermark view on each 406 message and is emptied on 407; it is set only by
     * addWatermarkView and stays null until then.
     */
    private FrameLayout waterMarkContainer;

    /**
     * Token text from the last valid token-service reply; the handler reads it when
     * GETTOKENSUCCESS arrives.
     */
    private String tokenContent = "";
    private String TAG = "BelraFen";
    private Context m_context;
    private Engine m_engine;
    private ICallBack callBack;
    private PlaylistProxy playerProxy;
    private String path = "";
    private String cid;
    private String operatorsId;
    private String tokenType;
    /**
     * Message code the token callback posts to the handler to start license acquisition.
     */
    public static final int GETTOKENSUCCESS = 100;
    /**
     * Set by addWatermarkView and never cleared; only while it is true does vStart schedule the
     * watermark task.
     */
    private boolean hasWatermark = false;
    private WatermarkView watermarkView;
    /**
     * Seconds each watermark stays visible; multiplied by 1000 for the delay of the 407 message.
     */
    private int showDuration = 1;
    /**
     * Period, in seconds, of the repeating watermark task.
     */
    private int showFrequency = 300;
    /**
     * Delay, in seconds, before the first run of the watermark task.
     */
    private int firstShowTime = 120;

    /**
     * Chooses between an MP4 single-file source and an HLS playlist when the proxy URL is built.
     */
    private boolean singleFile = false;
    /**
     * One worker thread that runs the repeating watermark task; shutdown stops it.
     */
    private ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);

    public boolean isSingleFile() {
        return singleFile;
    }

    @Deprecated
    public void setSingleFile(boolean singleFile) {
        this.singleFile = singleFile;
    }

    public String getPath() {
        return path;
    }

    private String host;
    /**
     * 设置视频资源地址
     *
     * @param path
     */
    @Deprecated
    public void setVideoPath(String path) {
        this.path = path;
        // getHost returns null for a path with no host part, and URI.create throws on a string
        // that is not a valid URI.
        this.host = URI.create(path).getHost();
    }

    public String getCid() {
        return cid;
    }

    /**
     * 设置内容ID
     */
    @Deprecated
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOperatorsId() {
        return operatorsId;
    }

    /**
     * 设置运营商号
     */
    @Deprecated
    public void setOperatorsId(String operatorsId) {
        this.operatorsId = operatorsId;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * 设置Token类型
     */
    @Deprecated
    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    private String userId = "";
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this manager; that thread needs a Looper, and the view changes below need it to be the UI
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETTOKENSUCCESS://通过Token获取License

                    System.out.println("-----------------通过Token获取License-----------------");
                    date = new Date();

                    System.out.println("get token success");
                    acquireLicenseByToken(tokenContent);//获取Token成功，则用这个token去请求DRM服务器获取license文件
                    break;
                // Shows one watermark: earlier views are removed first so at most one is attached,
                // the view is sized to the screen measured in the constructor, and a 407 is queued
                // to hide it after showDuration seconds, e.g. 5 gives 5000 ms.
                case 406:

                    try {
                        waterMarkContainer.removeAllViews();
                        watermarkView = new WatermarkView(m_context, point.x, point.y, userId);
                        watermarkView.setBackgroundColor(Color.TRANSPARENT);
                        waterMarkContainer.addView(watermarkView);

                        Message msgs = handler.obtainMessage();
                        msgs.what = 407;
                        handler.sendMessageDelayed(msgs, showDuration * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Hides the watermark by clearing the whole container.
                case 407:
                    try {
                        waterMarkContainer.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        }
    };

    public interface ICallBack {
        void onComplete(Uri uri);
    }

    private Date date;

    @SuppressWarnings("deprecation")
    public BelraFenDrmManager(Context context) {
        System.out.println("-----------------BelraFen-----------------");
        m_context = context;

        date = new Date();
        try {
            System.out.println("wasabi runtime initialize begin");
            com.intertrust.wasabi.Runtime.initialize(m_context.getDir("wasabi", 0).getAbsolutePath());
            Log.d(TAG, "MarlinDrmManager" + m_context.getDir("wasabi", 0).getAbsolutePath());
            System.out.println("m_engine initialize begin");

            m_engine = new Engine();
            m_engine.addTransactionListener(this);
            if (!m_engine.isPersonalized()) {

                m_engine.personalize(null);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Measured once here; the watermark size is not re-read later.
        point = getScreenResolution(m_context);


    }

    //关闭时用
    public void shutdown() {
        try {
            m_engine.destroy();
            timer.shutdown();
            com.intertrust.wasabi.Runtime.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the token to the engine; the license itself arrives later through
     * onLicenseDataReceived, and an ErrorCodeException is only printed.
     */
    private void acquireLicenseByToken(String serToken) {

        try {

            System.out.println("get license begin");
            m_engine.processServiceToken(serToken);
        } catch (ErrorCodeException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLicenseDataReceived(byte[] licenseData) {
        Log.d(TAG, "License data received");
        System.out.println("License data received");

        try {
            LicenseStore licenseStore = new LicenseStore();
            licenseStore.addLicense(new String(licenseData), "Marlin License");
            System.out.println("add to licenseStore");

        } catch (Exception exc) {
            exc.printStackTrace();
        }
        callBack.onComplete(vGetProxyUri());

    }

    @Override
    public void onTransactionBegin(TransactionType trantype) {
        Log.d(TAG, "BEGIN transaction of type " + trantype);
        System.out.println("BEGIN transaction of type" + trantype);
    }

    @Override
    public void onTransactionEnd(TransactionType trantype, int resultCode, String resultString, String serviceFault) {
        Log.d(TAG, "END transaction of type " + trantype + "\tresult code" + resultCode
                + "\tresult string " + resultString);
        System.out.println("END transaction of type " + trantype + "\tresult code" + resultCode
                + "\tresult string " + resultString);
    }

    @Override
    public void onTransactionProgress(TransactionType trantype, int progress, int step) {
        Log.d(TAG, "PROGRESS transaction of type: " + trantype + "\tstep " + progress + " of "
                + step);
        System.out.println("PROGRESS transaction of type: " + trantype + "\tstep " + progress + " of "
                + step);
    }

    /**
     * Returns null when no path is set or no proxy url could be made. Each call stops the previous
     * proxy and starts a new one.
     */
    private Uri vGetProxyUri() {

        System.out.println("-----------------初始化本地播放代理-----------------");
        date = new Date();
        Uri sourceUri = null;
        if (path != null && !"".equals(path)) {
            // Stops any running proxy before a new one replaces it in playerProxy.
            vStop();
            try {
                playerProxy = new PlaylistProxy();
                playerProxy.start();

            } catch (Exception e) {
                e.printStackTrace();
                // A proxy that fails to start gives the callback null.
                return null;
            }

            String proxyUrl = "";
            PlaylistProxy.MediaSourceParams p = new PlaylistProxy.MediaSourceParams();
            PlaylistProxy.MediaSourceType st = PlaylistProxy.MediaSourceType.SINGLE_FILE;
            // HLS playlists get the Apple MPEG-URL content type; single files are declared as MP4.
            if(!singleFile) {
                p.sourceContentType = "application/vnd.apple.mpegurl";
                st = PlaylistProxy.MediaSourceType.HLS;
                try {
                    proxyUrl = playerProxy.makeUrl(path, st, p);

                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                    Log.w(TAG, "启动播放代理失败。错误代码：" + e.getErrorCode());
                }
            }else{
                p.sourceContentType = "video/mp4";
                st = PlaylistProxy.MediaSourceType.SINGLE_FILE;
                try {
                    proxyUrl = playerProxy.makeUrl(path, st, p);

                } catch (ErrorCodeException e) {
                    e.printStackTrace();
                    Log.w(TAG, "启动播放代理失败。错误代码：" + e.getErrorCode());
                }
            }
            // If makeUrl threw, proxyUrl keeps its initial empty value and no uri is returned.
            if (!"".equals(proxyUrl)) {
                sourceUri = Uri.parse(proxyUrl);
            }
        }

        return sourceUri;
    }

    @Deprecated
    public void vStart(final ICallBack callBack) {

        this.callBack = callBack;
        if (CheckLicense(cid)) {

            callBack.onComplete(vGetProxyUri());
        } else {

            getToken(cid,host,operatorsId,tokenType);

        }
        if (hasWatermark) {
            //设置定时轮询任务  
            timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(406, showFrequency);

                }

            }, firstShowTime, showFrequency, TimeUnit.SECONDS);

        }
    }

    /**
     * Re-initialises the runtime and engine, then returns true if any license for this content id
     * expires later than now; no licenses or an ErrorCodeException gives false.
     */
    private boolean CheckLicense(String newCid) {
        boolean isSucess = false;
        System.out.println("-----------------开始检测本地LicenseStore-----------------");
        date = new Date();
        System.out.println("check licenseStore");
        try {
            com.intertrust.wasabi.Runtime.initialize(m_context.getDir("wasabi", 0).getAbsolutePath());

            m_engine = new Engine();
            m_engine.addTransactionListener(this);
            if (!m_engine.isPersonalized()) {

                m_engine.personalize(null);

            }
            LicenseStore licen = new LicenseStore();
            if (licen == null) return isSucess;
            License[] licenses = licen.findLicensesByContentIds(new String[]{newCid});
            for (License license : licenses) {
                int expireMin = license.getExpirationData();
                // Minutes since the epoch, the unit compared with the license's expiration; e.g.
                // 180000 ms gives 3.
                long nowMin = (new Date()).getTime() / 60 / 1000;

                if (nowMin < expireMin)//小于说明没有过期
                    isSucess = true;
            }
        } catch (ErrorCodeException e) {

        }
        return isSucess;
    }

    /**
     * Does nothing before the first proxy exists; stop errors are only printed.
     */
    public void vStop() {

        if (playerProxy != null) {
            try {

                playerProxy.stop();
            } catch (ErrorCodeException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the content and operator details to the token service in the background; a valid reply
     * is saved in tokenContent and posted as GETTOKENSUCCESS, otherwise a toast is shown. The
     * value returned is tokenContent as it stands when the request starts, not the new token.
     */
    private String getToken(String newCid,String hostAdd,String operatorsID,String tokenType) {
        System.out.println("-----------------开始请求Token服务-----------------");
        date = new Date();
        System.out.println("get token begin");
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("userIP", "192.168.0.1"));
        // Both contentURL and domain carry the host, not the full video path.
        pairs.add(new BasicNameValuePair("contentURL", hostAdd));
        pairs.add(new BasicNameValuePair("domain", hostAdd));
        pairs.add(new BasicNameValuePair("contentId", newCid));
        pairs.add(new BasicNameValuePair("operatorsId", operatorsID));
        pairs.add(new BasicNameValuePair("tokenType", tokenType));

        HttpRequestAsyncTask task = new HttpRequestAsyncTask(pairs);

        task.setOnCompleteListener(new HttpRequestAsyncTask.OnCompleteListener<String>() {

            @Override
            public void onComplete(String result) {

                AuthenticateResponseEntity et = new AuthenticateResponseEntity();
                try {
                    System.out.println("-----------------开始解析JSON-----------------");
                    date = new Date();
                    // Expects a JSON object with a string "result" and a boolean "valid"; a
                    // missing key throws and both setters are skipped, so the entity keeps its
                    // initial state.
                    JSONObject jsonObject = new JSONObject(result);
                    String resultstr = jsonObject.getString("result");
                    boolean valid = jsonObject.getBoolean("valid");
                    et.setResult(resultstr);
                    et.setValid(valid);

                } catch (Exception e) {
                    // A null result (no reply from the token server) leaves the token invalid.
                    e.printStackTrace();
                }

                if (et.isValid()) {
                    tokenContent = et.getResult();
                    handler.sendEmptyMessage(GETTOKENSUCCESS);
                } else

                {
                    Toast.makeText(m_context, "获取Token失败...", Toast.LENGTH_LONG).show();
                }
            }

        });
        task.execute();

        return tokenContent;

    }

    /**
     * Returns the default display's width and height in pixels, used as the watermark view's size.
     */
    private Point getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    private Point point;

    /***
     * 添加水印图层
     *
     * @param waterMarkContainer 含有阴影的水印容器
     * @param userId             用户Id
     * @param firstShowTime      首次展示时间
     * @param showFrequency      展示频率
     * @param showDuration       每次展示的时间长度
     */
    public void addWatermarkView(FrameLayout waterMarkContainer, String userId, int firstShowTime, int showFrequency, int showDuration) {
        // Only stores the settings; vStart does the scheduling, so this must be called before it.
        this.waterMarkContainer = waterMarkContainer;
        this.hasWatermark = true;
        this.userId = userId;
        this.firstShowTime = firstShowTime;
        this.showFrequency = showFrequency;
        this.showDuration = showDuration;
    }

    /***
     * 开始播放
     *
     * @param path               视频地址
     * @param cid                内容ID
     * @param operatorsId        运营商ID
     * @param tokenType          tokrn类型
     * @param isSingleFile       是否单文件
     * @param waterMarkContainer 含有阴影的水印容器
     * @param userId             用户Id
     * @param firstShowTime      首次展示时间
     * @param showFrequency      展示频率
     * @param showDuration       每次展示的时间长度
     * @param callBack           回调
     */
    public void startToPlay(String path, String cid, String operatorsId, String tokenType, boolean isSingleFile, FrameLayout waterMarkContainer, String userId, int firstShowTime, int showFrequency, int showDuration, ICallBack callBack) {
        // Sets every field vStart reads, then starts; here the host is parsed from the path.
        System.out.println("-----------------开始设置参数-----------------");
        date = new Date();
        setVideoPath(path);
        setCid(cid);
        setOperatorsId(operatorsId);
        setTokenType(tokenType);
        setSingleFile(isSingleFile);
        date = new Date();
        addWatermarkView(waterMarkContainer, userId, firstShowTime, showFrequency, showDuration);
        vStart(callBack);


    }
    public void startToPlay(String path, String host, String cid, String operatorsId, String tokenType, boolean isSingleFile, FrameLayout waterMarkContainer, String userId, int firstShowTime, int showFrequency, int showDuration, ICallBack callBack) {
        System.out.println("-----------------开始设置参数-----------------");
        date = new Date();
        setVideoPath(path);
        // Runs after setVideoPath so the given host replaces the one parsed from the path.
        setHost(host);
        setCid(cid);
        setOperatorsId(operatorsId);
        setTokenType(tokenType);
        setSingleFile(isSingleFile);
        date = new Date();
        addWatermarkView(waterMarkContainer, userId, firstShowTime, showFrequency, showDuration);
        vStart(callBack);


    }

    private void setHost(String host) {
        this.host = host;
    }


    /**
     * Returns true if an su binary exists in either system bin directory; any exception while
     * checking gives false.
     */
    public static boolean isRoot() {
        boolean bool = false;
        try {
            if (!(new File("/system/bin/su").exists()) && !(new File("/system/xbin/su").exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (Exception e) {

        }
        return bool;
    }
}
