/*
 * Runs the VOD app's main screen. onCreate shows the main kinds fragment, does the shared
 * VodTaskManager setup once per process under its lock, and starts speech preparation and a
 * wait-for-speech task. Background work and listener callbacks reach the UI by posting numbered
 * messages to ActivityHandler, which shows card, login, payment and update dialogs, speaks text
 * and routes speech results. ActListener is registered with VodTaskManager in onStart and removed
 * in onExStop. Both nested objects keep a back-reference to the activity that onExDestroy nulls,
 * after which their callbacks return early.
 */
package com.vellanex;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.base.BaseActivity;
import com.vallarex.VODMovie;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.qtv.vod.R;
import com.views.MGlideModule;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;

import app.search.KindListAdapter;
import base.BaseFragment;
import app.ui.popup.CardDialog;
import app.ui.popup.CardResultDialog;
import app.ui.popup.FullScreenDialog;
import app.ui.popup.LoginMsgDialog;
import app.ui.popup.UpdateDialog;
import app.detail.DetailFragment;
import app.detail.SpeechResultFragment;
import app.detail.VodMainFragment;
import app.util.EventBus;
import app.util.RegionChecker;
import listeners.ConfirmListener;
import listeners.PayListener;
import listeners.ResultListener;
import base.BaseManager;
import app.voice.search.SpeechManager;
import app.voice.search.TtsInitListener;
import speech.JumpApp;
import speech.MeanType;
import app.vod.VodTaskManager;

import utils.AppMain;

public class MainActivity extends BaseActivity {
    private static final String TAG = "NewVod/Main";
    @SuppressWarnings("unused")
    public static final int ZERO_VALUE = 0;
    private static final String LIB_NAME = "globaltv";
    static {
        try {
            System.loadLibrary(LIB_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "");
        }
    }
    /**
     * Implemented in the globaltv native library and called once per onCreate, after the library
     * load above.
     */
    private native void init_2();
    /**
     * These three values are copied into locals in onCreate and passed to appConfig and confInfo,
     * but only during the first setup in the process.
     */
    private String keyStr = "YOUR_APP_KEY";
    private String confStr = "conf";
    private String comIdStr = "YOUR_APP_ID";
    /**
     * Set from isTaskRoot() in onCreate and only logged there.
     */
    private boolean actIsTaskRoot = true;
    private View contentV;

    /**
     * The first fragment placed on the screen; ActListener reads its two adapters and its handler
     * to decide whether to rescan kinds.
     */
    private VodMainFragment mainKindFragment;

    /**
     * Created in onCreate and nulled in onExDestroy, so getParentHandler and getActivityHandler
     * return null after destruction.
     */
    private ActivityHandler mHandler;

    public Handler getParentHandler() {
        return mHandler;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        MLog.d(TAG, "onCreate " + this);
        actIsTaskRoot = isTaskRoot();
        MLog.d(TAG, "actIsTaskRoot " + actIsTaskRoot);

        // Restores the flag that onSaveInstanceState wrote from isActRestarted(); on a restart it
        // becomes the gate for replaying login state in onActStateChanged.
        if (savedInstanceState != null) {
            logined = savedInstanceState.getBoolean(getString(R.string.act_restart));
        }

        init_2();
        //Remove window background
        View view = findViewById(android.R.id.content);
        contentV = view;
        // Walks from the content view up through its parents until getParent() returns null,
        // clearing each background.
        while (view != null) {
            view.setBackgroundResource(0);
            view = (View) view.getParent();
        }

        // The main fragment is installed before the handler exists, so it must not post to
        // getParentHandler during this call.
        mainKindFragment = new VodMainFragment();
        super.changeFragment(mainKindFragment);

        // The handler is created before the speech and wait tasks below, because both receive it
        // for their results.
        mHandler = new ActivityHandler(this);
        BaseManager vodTaskM = VodTaskManager.getInstance();
        String comIdStrTemp = comIdStr;
        String keyStrTemp = keyStr;
        String confStrTemp = confStr;
        // The singleton's monitor and the inited flag make this block run only for the first
        // onCreate in the process. A recreated activity skips it but still resets the MGlideModule
        // fields that follow.
        synchronized (vodTaskM) {
            if (!vodTaskM.inited) {
                Application application = (Application) getApplicationContext();
                application.registerActivityLifecycleCallbacks(vodTaskM.lifecycleCallbacks);
                OKHttpUtils.getIns().initNetTools(application);
                vodTaskM.localStore.init(application);
                vodTaskM.appConfig.setInnerHost("http://api.vod.example/api/placeholder");
                vodTaskM.appConfig.setDevType(17177177);
                vodTaskM.appConfig.setAppID(comIdStrTemp);
                vodTaskM.appConfig.setAppKey(keyStrTemp);
                vodTaskM.appConfig.setProvider("com.qtv.vod.fileprovider");
                vodTaskM.appConfig.setContentTag("vod");
                vodTaskM.appConfig.setShowTips(true);
                vodTaskM.confInfo.setConfName(confStrTemp);
                MLog.init(application);
                // Glide's sign-in listener is added once, like the rest of this setup.
                vodTaskM.addActListener(new MGlideModule.LoadActListener(null));
                // inited is set last, so a setup step that throws leaves it false and the next
                // onCreate retries the whole block.
                vodTaskM.inited = true;
            }
        }
        MGlideModule.taskManager = vodTaskM;
        MGlideModule.appContext = getApplicationContext();

        // Built after mHandler so its callbacks can post to it; it is registered with
        // VodTaskManager in onStart, not here.
        mOnActListener = new ActListener(this);

        SpeechManager sM = SpeechManager.getInstance();
        Context applicationContext = getApplicationContext();
        ActivityHandler speechHandler = mHandler;
        // Any preparation left from an earlier activity is cancelled first, so at most one
        // PrepareSpeechDirTask future is kept. The TextToSpeech engine is created once and then
        // reused.
        if (sM.initFuture != null) {
            sM.initFuture.cancel(true);
            sM.initFuture = null;
        }
        if (sM.tts == null) {
            sM.tts = new TextToSpeech(applicationContext, new TtsInitListener(sM));
        }
        // With no executor, no preparation task is submitted and initFuture stays null.
        if (sM.singleExecutor != null) {
            sM.initFuture = sM.singleExecutor.submit(
                new SpeechManager.PrepareSpeechDirTask(sM, applicationContext, speechHandler));
        }

        VodTaskManager taskM = VodTaskManager.getInstance();
        ActivityHandler kindsHandler = mHandler;
        // The previous wait task is cancelled and released before a new one is created, so each
        // activity instance owns exactly one.
        if (taskM.waitSpeechFuture != null) {
            taskM.waitSpeechFuture.cancel(true);
            taskM.waitSpeechFuture = null;
        }
        if (taskM.waitSpeechTask != null) {
            taskM.waitSpeechTask.release();
            taskM.waitSpeechTask = null;
        }
        // The assignment inside submit() also records the new task as taskM.waitSpeechTask, so the next
        // onCreate can stop it.
        taskM.waitSpeechFuture = taskM.submit(
            taskM.waitSpeechTask = new VodTaskManager.WaitSpeechTask(this, kindsHandler));

        // The launch extras are kept as othAppBundle; message 42 later forwards them as a speech
        // result (message 41) and clears them, so they are handled once.
        Intent act_intent = getIntent();
        if (act_intent != null) {
            othAppBundle = act_intent.getExtras();
        }
    }

    @Override
    public final void onExDestroy() {
        // Teardown: clears this activity's EventBus stack and drops the shared kind and movie
        // listener lists. It then detaches the handler and listener so queued messages and late
        // callbacks find a null activity and return.
        MLog.d(TAG, "execExDestroy");
        EventBus.getInstance().clearStack(this);

        VodTaskManager vodTaskM = VodTaskManager.getInstance();
        if (vodTaskM.vodKindListeners != null) {
            vodTaskM.vodKindListeners.clear();
            vodTaskM.vodKindListeners = null;
        }

        if (vodTaskM.vodMovieListeners != null) {
            vodTaskM.vodMovieListeners.clear();
            vodTaskM.vodMovieListeners = null;
        }

        if (mHandler != null) {
            mHandler.activity = null;
            // Removing all callbacks and messages after nulling activity stops already-queued
            // dialogs or speech from running.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

        // If the activity is not being restarted, the process exits with status -1.
        if (!isActRestarted()) {
            System.exit(ZERO_VALUE - 1);
        }
    }

    @Override
    public boolean handleAppLunch(MeanParser meanParser, Bundle bundle) {
        boolean sucess = false;
        try {
            EventBus eB = EventBus.getInstance();
            // With exactly one fragment on the EventBus stack, that stack is cleared before the
            // jump.
            if (eB.count == 1) {
                eB.clearStack(this);
            }

            String jumpAppName = meanParser.getJumpAppName();
            JumpApp jumpApp = JumpApp.valueOf(jumpAppName);
            // The branch is chosen by enum ordinal: ordinal 1 starts the package shown with the
            // bundle, ordinal 2 only reads the parcel, and every other ordinal does nothing.
            switch (jumpApp.ordinal()) {
                case 1:
                    Utils.startAppWidthDatas(this, bundle, "com.gqzb");
                    break;
                case 2:
                    Objects.toString(bundle.getParcelable(getString(R.string.speech_mean_parser)));
                    break;
                default:
                    break;
            }
            sucess = true;
        } catch (Exception e) {
            sucess = false;
        }
        return sucess;
    }

    @Override
    public final void onActStateChanged(boolean isVisible) {
        // Only when the screen becomes visible and the flag restored from saved state is set: the
        // current login state is replayed into ActListener with an empty info string.
        if (isVisible && logined) {
            mOnActListener.onAct(
                VodTaskManager.getInstance().isLogined(), ""
            );
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written under the same key that onCreate reads back into logined.
        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
        // Unpausing and resuming image requests happen under the MGlideModule class lock, so they
        // are seen together by code that locks the same class.
        synchronized (MGlideModule.class) {
            MGlideModule.paused = false;
            MGlideModule.resumeRequests();
        }
        // Paired with delActListener in onExStop, so login, pay and update callbacks arrive only
        // between start and stop.
        VodTaskManager.getInstance().addActListener(mOnActListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onExStop() {
        MLog.d(TAG, "execExStop");
        // A running speech search is cancelled on stop; ActListener.onAct starts a new one later
        // if speech data is still not ready.
        SpeechManager sM = SpeechManager.getInstance();
        if (sM.searchFuture != null) {
            sM.searchFuture.cancel(true);
            sM.searchFuture = null;
        }
        VodTaskManager.getInstance().delActListener(mOnActListener);
    }

    /**
     * Static nested class with an explicit back-reference, which onExDestroy sets to null.
     * handleMessage then ignores every message, and unknown what codes fall through the switch
     * untouched.
     */
    public static final class ActivityHandler extends Handler {
        public MainActivity activity;
        public ActivityHandler(MainActivity activity) {
            this.activity = activity;
        }
        @Override
        public final void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            Bundle dataBundle;
            String dataStr;
            MeanParser mediaParser;
            switch (msg.what) {
                case 16: {
                    // Card result dialog pinned to the top centre, moved down by the
                    // CardDialog_yOffset dimension; it cannot be cancelled, so it closes only
                    // through its ResultListener.
                    CardResultDialog cDialog = new CardResultDialog(activity);
                    Window w = cDialog.getWindow();
                    WindowManager.LayoutParams wl = w.getAttributes();
                    w.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    wl.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    w.setAttributes(wl);
                    cDialog.setCancelable(false);
                    cDialog.setOnResultListener(new ResultListener(this));
                    cDialog.show();
                } break;
                case 17: {
                    FullScreenDialog fullScreenDialog = new FullScreenDialog(activity);
                    fullScreenDialog.show();
                    Window fW = fullScreenDialog.getWindow();
                    // The full-screen size is applied after show().
                    fW.setLayout(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                } break;
                case 18: {
                    // A null obj gives an empty message string rather than "null".
                    Object obit = msg.obj;
                    dataStr = obit != null ? obit.toString() : "";
                    MainActivity.showLoginMsgDialog(activity, dataStr);
                } break;
                case 22: {
                    CardDialog cD = new CardDialog(activity);
                    Window w = cD.getWindow();
                    WindowManager.LayoutParams wL = w.getAttributes();
                    w.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    wL.y = (int) activity.getResources().getDimension(R.dimen.CardDialog_yOffset);
                    w.setAttributes(wL);
                    cD.setCancelable(false);
                    cD.setOnResultListener(new ResultListener(this));
                    cD.show();
                } break;
                case 21:
                    // Payment outcome packed by ActListener.onPay. On success it shows a toast and
                    // logs in only if not already logged in. On failure an alert shows the message
                    // with a re-enter button (ConfirmListener 0) and a cancel button
                    // (ConfirmListener 1).
                    dataBundle = msg.getData();
                    boolean pVal = dataBundle.getBoolean(activity.getString(R.string.pay_val), false);
                    if (pVal) {
                        RegionChecker.showToast(
                            activity, activity.getString(R.string.pay_success), Gravity.CENTER, 0, 0,
                            (int)activity.getResources().getDimension(R.dimen.pay_tips_text_size));
                        if (!VodTaskManager.getInstance().isLogined()) {
                            VodTaskManager.getInstance().login(activity, false);
                        }
                    } else {
                        String pMsg = dataBundle.getString(activity.getString(R.string.pay_msg));
                        AlertDialog msgDialog = new AlertDialog.Builder(activity)
                                .setMessage(String.format("%s\n%s", activity.getString(R.string.card_pay_err), pMsg))
                                .setCancelable(false)
                                .setNegativeButton(R.string.again_input, new ConfirmListener(this, 0))
                                .setPositiveButton(android.R.string.cancel, new ConfirmListener(this, 1))
                                .create();
                        msgDialog.show();
                    }
                    break;
                case 41://handleSpeechResult
                    handleSpeechResult(activity, msg.getData());
                    break;
                case 42://handle other APP call data
                    // Forwards the launch extras to this same handler as message 41, then clears
                    // them, so a second 42 finds null and does nothing.
                    if (null != getOthAppBundle(activity)) {
                        Utils.sendMsg(this, getOthAppBundle(activity), 41);
                        clearOthAppBundle(activity);
                    }
                    break;
                case 44://speak text
                    dataBundle = msg.getData();
                    dataStr = "";
                    if (dataBundle != null) {
                        dataStr = dataBundle.getString(
                            AppMain.res().getString(R.string.speech_final_speak));
                    }
                    // Null or empty text is never passed to speak.
                    if (!TextUtils.isEmpty(dataStr)) {
                        SpeechManager.getInstance().speak(dataStr);
                    }
                    break;
                case 45://jump to other app
                    dataBundle = msg.getData();
                    mediaParser = null;
                    if (dataBundle != null) {
                        mediaParser = dataBundle.getParcelable(
                            activity.getString(R.string.speech_mean_parser));
                    }
                    // Without a MeanParser under the speech_mean_parser key, nothing is jumped to.
                    if (mediaParser != null) {
                        activity.jumpToOthApp(mediaParser, dataBundle);
                    }
                    break;
                case 48:
                    // Does nothing while the network is down. A logged-out user gets a relogin
                    // using the application context; a logged-in one gets the success path of
                    // ActListener replayed, which starts the update check and the kind and speech
                    // loading.
                    if (Utils.isNetAvailable(activity)) {
                        if (!VodTaskManager.getInstance().isLogined()) {
                            VodTaskManager.getInstance().setRelogin(true);
                            VodTaskManager.getInstance().login(AppMain.ctx(), false);
                        } else {
                            if (null != getActListener(activity)) {
                                getActListener(activity).onAct(true, "");
                            }
                        }
                    }
                    break;
            }
        }
    }

    private boolean logined;
    private LoginMsgDialog loginMsgDialog;
    /**
     * Dismisses any earlier login dialog first, so at most one is showing. The OK label is chosen
     * in order: change-user if isNeedPS, empty if payment is needed or already logged in,
     * otherwise show-detail.
     */
    public static void showLoginMsgDialog(MainActivity mainActivity, String dataStr) {
        if (mainActivity.loginMsgDialog != null) {
            mainActivity.loginMsgDialog.dismiss();
            mainActivity.loginMsgDialog = null;
        }
        String btnMsg = "";
        UsrInfo uInfo = UsrInfo.Ins();
        if (uInfo.isNeedPS()) {
            btnMsg = mainActivity.getString(R.string.change_usr);
        } else if (uInfo.isNeedPay() || VodTaskManager.getInstance().isLogined()) {
            btnMsg = "";
        } else {
            btnMsg = mainActivity.getString(R.string.show_detail);
        }
        mainActivity.loginMsgDialog = new LoginMsgDialog(mainActivity);
        mainActivity.loginMsgDialog.msgStr = dataStr;
        mainActivity.loginMsgDialog.okStr = btnMsg;
        mainActivity.loginMsgDialog.cancelStr = mainActivity.getString(R.string.cancel);
        // The dialog posts to the activity's handler, which is null after onExDestroy.
        mainActivity.loginMsgDialog.handler = mainActivity.mHandler;
        mainActivity.loginMsgDialog.setOnDismissListener(new PayListener(mainActivity));
        mainActivity.loginMsgDialog.show();
        // Size is set from dimensions after show().
        mainActivity.loginMsgDialog.getWindow().setLayout(
            (int) mainActivity.getResources().getDimension(R.dimen.act_dialog_w),
            (int) mainActivity.getResources().getDimension(R.dimen.act_dialog_h));
    }

    /**
     * Posted to the UI thread by onUpdate. It reads listener.activity when it runs, not when
     * posted, so no dialog appears if the activity was destroyed in between.
     */
    private static class UpdateRunnable implements Runnable {
        private ActListener listener;
        private File apkFile;
        private String updateInfo;

        UpdateRunnable(ActListener listener, File apkFile, String updateInfo) {
            this.listener = listener;
            this.apkFile = apkFile;
            this.updateInfo = updateInfo;
        }

        @Override
        public void run() {
            apkFile.getAbsolutePath();
            MainActivity activity = listener.activity;
            if (activity != null) {
                UpdateDialog updateDialog = new UpdateDialog(activity);
                updateDialog.setCancelable(false);
                updateDialog.apkFile = apkFile;
                updateDialog.description = updateInfo;
                updateDialog.show();
                Window window = updateDialog.getWindow();
                window.setLayout(
                    (int) activity.getResources().getDimension(R.dimen.update_dialog_w),
                    (int) activity.getResources().getDimension(R.dimen.update_dialog_h));
            }
        }
    }

    /**
     * Receives VodTaskManager callbacks on any thread. Every method that does work first returns
     * if the activity is gone, and dialog work is moved to the UI thread by a handler message or
     * runOnUiThread.
     */
    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;
        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAct(boolean loginSuccess, String infoStr) {
            if (activity == null) {
                return;
            }
            // On login failure the back stack is trimmed to its first entry. The count is read
            // once and popBackStack is called size - 1 times; with 4 entries it pops 3. Then
            // message 18 shows the info text in the login dialog.
            if (!loginSuccess) {
                // pop all back stack entries except the first one
                int size = activity.getSupportFragmentManager().getBackStackEntryCount();
                while (size > 1) {
                    activity.getSupportFragmentManager().popBackStack();
                    size--;
                }
                Utils.sendMsg(getActivityHandler(activity), infoStr, 18);
            } else {
                VodTaskManager taskM = VodTaskManager.getInstance();
                // After a successful login an update check is submitted every time.
                taskM.submit(new VodTaskManager.UpdateCheckTask(taskM, activity));
                KindListAdapter adapter = activity.mainKindFragment.kindLeftAdapter;
                if (adapter != null) {
                    KindListAdapter adapter1 = activity.mainKindFragment.kindRightAdapter;
                    // The kinds are rescanned only when both adapters exist and at least one of
                    // them is empty; the old scan task is released and its future cancelled before
                    // the new one starts.
                    if (adapter1 != null && (adapter.itemCount <= 0 || adapter1.itemCount <= 0)) {
                        VodTaskManager kindTaskM = VodTaskManager.getInstance();
                        Context context = activity.mainKindFragment.getContext();
                        if (kindTaskM.scanKindsTask != null) {
                            kindTaskM.scanKindsTask.release();
                            kindTaskM.scanKindsTask = null;
                        }
                        if (kindTaskM.scanKindsFuture != null) {
                            kindTaskM.scanKindsFuture.cancel(true);
                            kindTaskM.scanKindsFuture = null;
                        }
                        kindTaskM.scanKindsFuture = kindTaskM.submit(
                            kindTaskM.scanKindsTask = new VodTaskManager.ScanMediaKindsTask(
                                kindTaskM, context, activity.mainKindFragment.handler));
                    }
                }
                if (!SpeechManager.getInstance().isDataReady()) {
                    MLog.d(TAG, "isInitDatas " + SpeechManager.getInstance().isDataReady());
                    SpeechManager sM = SpeechManager.getInstance();
                    MainActivity act = activity;
                    ActivityHandler handler = getActivityHandler(act);
                    if (sM.singleExecutor != null) {
                        // A new InitSpeechTask starts only when there is no search future or the
                        // previous one has finished, so two loads never overlap. A finished future
                        // is cancelled, which has no effect, and then replaced.
                        if ((sM.searchFuture == null || sM.searchFuture.isDone()) && !sM.isDataReady()) {
                            if (sM.searchFuture != null) {
                                sM.searchFuture.cancel(true);
                                sM.searchFuture = null;
                            }
                            sM.searchFuture = sM.singleExecutor.submit(
                                new SpeechManager.InitSpeechTask(sM, act, handler));
                        }
                    }
                }
            }
        }

        @Override
        public final void onPay(boolean payVal, String payMsg) {
            if (activity == null) {
                return;
            }
            // The payment result travels as a bundle under the pay_val and pay_msg keys, so
            // message 21 runs its dialogs on the handler's thread.
            Bundle pBundle = new Bundle();
            pBundle.putBoolean(activity.getString(R.string.pay_val), payVal);
            pBundle.putString(activity.getString(R.string.pay_msg), payMsg);
            Utils.sendMsg(getActivityHandler(activity), pBundle, 21);
        }

        @Override
        public final void onInfo(String infoLabel, long msgId) {
        }

        @Override
        public final void onUpdate(File apkFile, String updateInfo) {
            // A null file is ignored, as is a destroyed activity.
            if (activity == null || apkFile == null) {
                return;
            }
            activity.runOnUiThread(new UpdateRunnable(this, apkFile, updateInfo));
        }

        @Override
        public final void onImg(List<String> imgsPaths) {
        }
    }

    /**
     * Routes a recognised meaning. A missing parser or MEAN_UNKNOWN makes it speak the unknown
     * prompt. Otherwise it acts by MeanType ordinal: 6 speaks no-channel, 4 forces the jump name
     * to "LIVE" and jumps, 3 jumps as given, and 2 opens content; other ordinals do nothing.
     */
    public static void handleSpeechResult(
            MainActivity activity, Bundle resultBundle) {
        MLog.d(TAG, String.format("SPEECH_LIB_RESULT %s", resultBundle));
        if (resultBundle != null) {
            MeanParser mediaParser = resultBundle.getParcelable(
                activity.getString(R.string.speech_mean_parser));
            //prevent exception for mediaParser is null
            MeanType mT = mediaParser != null ? mediaParser.getMeanType() : null;
            //user unknown
            if (null == mT || mT.equals(MeanType.MEAN_UNKNOWN)) {
                SpeechManager.getInstance().speak(
                    activity.getString(R.string.speech_unknow));
            } else {
                switch (mT.ordinal()) {
                    case 6:
                        SpeechManager.getInstance().speak(activity.getString(R.string.speech_no_chal));
                        break;
                    case 4://use default outer app
                        mediaParser.setJumpAppName("LIVE");
                        activity.jumpToOthApp(mediaParser, resultBundle);
                        break;
                    case 3:
                        activity.jumpToOthApp(mediaParser, resultBundle);
                        break;
                    case 2: {
                        EventBus eB = EventBus.getInstance();
                        // The top fragment is the last element of the EventBus stack, index count
                        // - 1, or null when the stack is empty.
                        int count = eB.count;
                        BaseFragment topFragment;
                        if (count == 0) {
                            topFragment = null;
                        } else {
                            topFragment = eB.stack.get(count - 1);
                        }
                        TitleData tData = resultBundle.getParcelable(
                            activity.getString(R.string.speech_oth_app_submit_titledata));
                        // Without title data, a DetailFragment on top is left alone, a
                        // SpeechResultFragment on top receives the parser, and anything else gets
                        // a new SpeechResultFragment.
                        if (!(tData != null)) {
                            if (!(topFragment instanceof DetailFragment)) {
                                if (!(topFragment instanceof SpeechResultFragment)) {
                                    TitleData nTData = resultBundle.getParcelable(
                                        activity.getString(R.string.speech_oth_app_submit_titledata));
                                    SpeechResultFragment sRFragment =
                                        new SpeechResultFragment(mediaParser, nTData);
                                    activity.changeFragment(sRFragment);
                                } else {
                                    topFragment.handleVoiceDatas(mediaParser);
                                }
                            }
                        } else {
                            // With title data, a movie is built from its text, mid and image. The
                            // spoken confirmation is queued as message 44, the detail screen
                            // opens, and the launch extras are cleared so message 42 will not
                            // replay them.
                            VODMovie mD = new VODMovie();
                            mD.setTitle(tData.getSrcText());
                            mD.setMid(tData.getMid());
                            mD.setImg(tData.getImg());
                            Bundle data = new Bundle();
                            data.putString(
                                AppMain.res().getString(R.string.speech_final_speak),
                                AppMain.res().getString(R.string.speech_open_chal_fmt, mD.getTitle()));
                            Utils.sendMsg(activity.mHandler, data, 44);
                            DetailFragment detailFragment =
                                DetailFragment.newInstance(activity, mD);
                            activity.changeFragment(detailFragment);
                            activity.othAppBundle = null;
                        }
                    } break;
                    default: break;
                }
            }
        }
    }

    /**
     * Created in onCreate, added and removed in onStart and onExStop, and detached in onExDestroy.
     */
    private ActListener mOnActListener;

    /**other APP jump start code***/
    private Bundle othAppBundle;

    /**
     * Resolves the target package and speaks progress. It returns early when both the name and the
     * package are empty, when no package can be found, or when the target is this app itself.
     */
    public final void jumpToOthApp(MeanParser mediaParser, Bundle resultBundle) {
        String aplname = mediaParser.getJumpAppName();
        String appPckName = mediaParser.getJumpAppPck();
        MLog.d(TAG, String.format("jumpToOthApp appName=%s appPckName=%s", aplname, appPckName));
        if (TextUtils.isEmpty(aplname) && TextUtils.isEmpty(appPckName)) {
            return;
        }

        // A name without a package is looked up in app_pck_arr, whose entries split on '-' into
        // match name, package and spoken name. For the entry "A-x.y-B" and name "A", the package
        // becomes "x.y" and the spoken name "B". The first match wins.
        if (!TextUtils.isEmpty(aplname)
            && TextUtils.isEmpty(appPckName)) {
            String[] strArr = AppMain.res().getStringArray(R.array.app_pck_arr);
            for (String appStr : strArr) {
                String[] strVal = appStr.split("-");
                if (strVal[0].equals(aplname)) {//strVal[0] app_name
                    appPckName = strVal[1];//strVal[1] appPckName
                    aplname = strVal[2];//strVal[2] appName
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(appPckName)) {
            return;
        }

        //prevent jumping duplicate
        if (appPckName.equals(getPackageName())) {
            SpeechManager.getInstance().speak(getString(R.string.speech_using_app_fmt, aplname));
            return;
        }

        // When only a package was given, the name stays empty and the jump is not announced here.
        if (!TextUtils.isEmpty(aplname)) {
            SpeechManager.getInstance().speak(getString(R.string.speech_jump_chal_fmt, aplname));
        }

        // The outcome decides the final prompt: on success, jump-ok is spoken only if no name was
        // announced; on failure, no-app is spoken only when there is a name to say.
        boolean handleStatus = handleAppLunch(mediaParser, resultBundle);
        if (handleStatus) {
            //jump succeeded but no app name to speak
            if (TextUtils.isEmpty(aplname)) {
                SpeechManager.getInstance().speak(getString(R.string.speech_jump_chal_ok));
            }
        } else {
            if (!TextUtils.isEmpty(aplname)) {
                SpeechManager.getInstance().speak(getString(R.string.speech_no_app, aplname));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 65534 with non-null data is handled. Pending speech tasks and any
        // earlier result future are cancelled, then the recognizer's result list goes to a new
        // HandleSpeechResultTask on the single executor.
        if (requestCode == 65534) {
            if (data != null) {
                SpeechManager sM = SpeechManager.getInstance();
                ActivityHandler handler = mHandler;
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (sM.pendingTasks != null) {
                    for (Object key : sM.pendingTasks.keySet()) {
                        if (sM.pendingTasks == null) {
                            continue;
                        }
                        Future<?> future = (Future<?>) sM.pendingTasks.remove(key);
                        if (future != null) {
                            future.cancel(true);
                        }
                    }
                }
                if (sM.resultFuture != null) {
                    sM.resultFuture.cancel(true);
                    sM.resultFuture = null;
                }
                if (sM.singleExecutor != null) {
                    sM.resultFuture = sM.singleExecutor.submit(
                        new SpeechManager.HandleSpeechResultTask(sM, this, handler, results));
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with exactly one fragment on the EventBus stack releases the fragments and finishes
        // the activity. The key is still passed to super in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && EventBus.getInstance().count == 1) {
            releaseFragments();
            finishAct();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessors let the static nested classes and other code reach the activity's private
     * fields.
     */
    public static VodMainFragment getMainKindFragment(MainActivity activity) {
        return activity.mainKindFragment;
    }

    public static ActivityHandler getActivityHandler(MainActivity activity) {
        return activity.mHandler;
    }

    public static ActListener getActListener(MainActivity activity) {
        return activity.mOnActListener;
    }

    public static Bundle getOthAppBundle(MainActivity activity) {
        return activity.othAppBundle;
    }
    /**
     * Called after message 42 forwards the bundle, so the launch extras are handled at most once.
     */
    public static void clearOthAppBundle(MainActivity activity) {
        activity.othAppBundle = null;
    }

    /**
     * Same dismiss-and-forget steps as at the start of showLoginMsgDialog.
     */
    public static void dismissLoginMsgDialog(MainActivity activity) {
        if (activity.loginMsgDialog != null) {
            activity.loginMsgDialog.dismiss();
            activity.loginMsgDialog = null;
        }
    }
}
