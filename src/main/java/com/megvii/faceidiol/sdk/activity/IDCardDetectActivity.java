/*
 * Runs the ID card capture screen. Camera preview frames pass through a one-slot queue to a
 * background thread, which rotates each frame and checks it with the card quality assessor against
 * the on-screen guide rectangle; when a frame passes, it keeps a JPEG of the whole frame for the
 * current side. The UI thread then plays the success animation or moves on to the other side. Once
 * every side the stored mode asks for is taken, it uploads the images for OCR and passes the
 * parsed result, or an error result, to the IDCardManager singleton before finishing. The
 * capturing flag, cardSide, cardRect, the image arrays and the last quality result are shared
 * between the UI thread and the detection thread.
 */
package com.megvii.faceidiol.sdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.faceidiol.sdk.R;
import com.megvii.faceidiol.sdk.bo.ResultCode;
import com.megvii.faceidiol.sdk.http.NetworkUtil;
import com.megvii.faceidiol.sdk.core.ScreenUtil;
import com.megvii.faceidiol.sdk.core.SharedPrefs;
import com.megvii.faceidiol.sdk.util.DialogUtil;
import com.megvii.faceidiol.sdk.core.ErrorMessages;
import com.megvii.faceidiol.sdk.util.EventTracker;
import com.megvii.faceidiol.sdk.util.ICamera;
import com.megvii.faceidiol.sdk.core.Logger;
import com.megvii.faceidiol.sdk.core.ToastHelper;
import com.megvii.faceidiol.sdk.util.ImageUtil;
import com.megvii.faceidiol.sdk.util.ResourceUtil;
import com.megvii.faceidiol.sdk.core.YuvRotation;
import com.megvii.faceidiol.sdk.core.StatusBarUtil;
import com.megvii.faceidiol.sdk.http.RequestManager;
import com.megvii.faceidiol.sdk.listener.AnimatorFinishListener;
import com.megvii.faceidiol.sdk.listener.RequestCallBackListener;
import com.megvii.faceidiol.sdk.manager.AttrStruct;
import com.megvii.faceidiol.sdk.manager.IDCardInfo;
import com.megvii.faceidiol.sdk.manager.IDCardManager;
import com.megvii.faceidiol.sdk.manager.IDCardResult;
import com.megvii.faceidiol.sdk.manager.LegalityStruct;
import com.megvii.faceidiol.sdk.view.CheckMarkView;
import com.megvii.faceidiol.sdk.view.IDCardGuide;
import com.megvii.faceidiol.sdk.view.IDCardNewGuide;
import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.IDCardQualityResult;
import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own preview callback, texture listener, click listener and animator-finish listener,
 * so camera frames, surface events, taps and check-mark callbacks all arrive on this one instance.
 */
public class IDCardDetectActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnClickListener, AnimatorFinishListener {
    /**
     * Read from preferences in initViews. With 0 the front is captured and then the back; 2
     * captures only the back; any other value captures only the front. parseResult attaches the
     * front image for 0 or 1 and the back image for 0 or 2.
     */
    private int captureMode = 0;
    /**
     * True from onSurfaceTextureAvailable until onSurfaceTextureDestroyed; openCamera does nothing
     * while it is false.
     */
    private boolean cameraReady = false;
    private DetectThread detectThread = null;
    private ToastHelper toaster;
    private IDCardQualityAssessment qualityAssessment = null;
    /**
     * Gates both onPreviewFrame queueing and the detection thread's work. beginCapture and
     * restartCapture set it, and the 15-second timeout clears it.
     */
    private boolean capturing = false;
    /**
     * Set by every path that delivers a result or leaves through LoadingActivity, so onPause and
     * late network callbacks do nothing a second time.
     */
    private boolean finished = false;
    private boolean portrait;
    /**
     * Pause after the success animation before advanceSide runs: 1500 ms in the two-sided mode and
     * 100 ms otherwise.
     */
    private long successDelayMs = 1500L;
    /**
     * Size of the rotated frame last processed by the detection thread; in portrait the camera's
     * width and height are swapped. The quality check, JPEG encoding and cropPortrait's clamping
     * all use these values.
     */
    private int frameWidth;
    private int frameHeight;
    /**
     * Full-frame JPEG of the accepted front frame, written by the detection thread. backImage
     * below is the same for the back. Both are sent to OCR.
     */
    private byte[] frontImage;
    private byte[] backImage;
    private Bitmap croppedBack;
    /**
     * The side being looked for now. It starts from captureMode and changes from front to back
     * only in advanceSide.
     */
    private IDCardAttr.IDCardSide cardSide;
    /**
     * Guide rectangle in rotated-frame pixels with even edges, built by computeCropRect and passed
     * to every quality check.
     */
    private Rect cardRect;
    private byte[] frameBytes = null;
    private String sessionId;
    /**
     * Latest assessment from the detection thread. advanceSide takes the cropped card image from
     * it once the back side passes.
     */
    private IDCardQualityResult qualityResult;
    private String pendingText = "";
    private String pendingMessage = "";
    private AlertDialog retryDialog;
    private ICamera camera;
    /**
     * -1 means no fail tip has been shown since capture was last started, so the first fail type
     * of an attempt is never suppressed as a repeat.
     */
    private int lastFailType = -1;
    /**
     * Time of the last fail toast, used by showFailTip to space toasts at least 2000 ms apart.
     */
    private long lastToastTime = 0L;
    private DialogUtil errorHandler;
    /**
     * Start of the current capture attempt. The 5 s tip threshold and the 15 s timeout in the
     * detection thread are measured from it.
     */
    long lastCaptureTime;
    /**
     * Hand-off from preview frames to the detection thread. It is created with capacity 1, so at
     * most one frame waits at any time.
     */
    private BlockingQueue<byte[]> frameQueue;
    private TextureView previewTexture;
    private RelativeLayout backButton;
    private RelativeLayout backButtonH;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private TextView tipsTextH;
    private TextView tipsDetail;
    private TextView tipsDetailH;
    private ProgressBar loadingBar;
    private IDCardGuide guide;
    private IDCardNewGuide guideH;
    private ValueAnimator lineAnimator;
    private ValueAnimator tickAnimator;
    private RelativeLayout titleBar;
    private RelativeLayout titleBarH;
    private ImageView logoH;
    private ImageView imageView;
    private LinearLayout successLayout;
    private CheckMarkView checkMark;
    private TextView bgIcon;
    private TextView successTips1;
    private TextView successTips2;


    /**
     * Builds the body of the timeout dialog. Its exit and retry labels send taps to onClick, which
     * either leaves through LoadingActivity or restarts capture.
     */
    private View createRetryView() {
        View view = View.inflate(this, R.layout.idcard_cn_dialog, null);
        TextView exitView = view.findViewById(R.id.tv_megvii_idcard_cn_exit);
        TextView retryView = view.findViewById(R.id.tv_megvii_idcard_cn_retry);
        exitView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        return view;
    }

    /**
     * The orientation preference is read before setContentView because the full-screen theme has
     * to be applied before the layout is inflated. Portrait only tints the status bar.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.portrait = SharedPrefs.isVertical(this);
        if (!this.portrait) {
            this.setTheme(R.style.idcard_cn_FullScreenTheme);
            ScreenUtil.setFullScreen(this);
        } else {
            StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.idcard_cn_title_bar_bg_color));
        }

        this.setContentView(R.layout.idcard_cn_detect);
        this.initViews();
    }

    /**
     * Reads the session token, capture mode and detector thresholds from SharedPrefs, builds the
     * helpers and the frame queue, initialises the quality assessor with its raw model, binds the
     * views, and shows either the portrait or the landscape set of guide, title bar and tips.
     */
    private void initViews() {
        ScreenUtil.init(this);
        this.sessionId = SharedPrefs.getBizToken(this);
        this.captureMode = SharedPrefs.getCardSide(this);
        // Mode 0 starts on the front and waits longer after success, because the success screen
        // leads to a second side. In the other modes the side comes straight from the mode and the
        // delay is short.
        if (this.captureMode == 0) {
            this.successDelayMs = 1500L;
            this.cardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
        } else {
            this.successDelayMs = 100L;
            this.cardSide = this.captureMode == 2 ? IDCardAttr.IDCardSide.IDCARD_SIDE_BACK : IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT;
        }

        this.camera = new ICamera(this.portrait);
        this.errorHandler = new DialogUtil(this);
        this.toaster = new ToastHelper(this);
        this.frameQueue = new LinkedBlockingDeque<>(1);
        // Every threshold and ignore option of the assessor comes from stored preferences, so
        // detection strictness is set outside this screen.
        this.qualityAssessment = new IDCardQualityAssessment.Builder().setIsIgnoreShadow(SharedPrefs.isIgnoreShadow(this)).setIsIgnoreHighlight(SharedPrefs.isIgnoreHighlight(this)).setClear(SharedPrefs.getIdCardClearThreshold(this)).setInBound(SharedPrefs.getIdCardInboundThreshold(this)).setIsIdcard(SharedPrefs.getIdCardConfidence(this)).build();
        // The assessor is initialised with the raw model resource. If that fails, only an error
        // dialog is shown here, and the rest of setup still runs.
        if (!this.qualityAssessment.init(this, ResourceUtil.readRawResource(this, R.raw.meg_idcard))) {

            this.errorHandler.showErrorDialog("检测器初始化失败", false);
        }
        // The root view gets this listener too, but onClick has no branch for its id, so taps on
        // it do nothing.
        findViewById(R.id.rl_idcard_cn_root_view).setOnClickListener(this);
        this.backButton = this.findViewById(R.id.rl_megvii_idcard_cn_goback);
        this.backButton.setOnClickListener(this);
        this.backButtonH = this.findViewById(R.id.rl_megvii_idcard_cn_goback_h);
        this.backButtonH.setOnClickListener(this);
        this.tipsDetail = this.findViewById(R.id.tv_megvii_idcard_cn_tips_detail);
        this.tipsDetailH = this.findViewById(R.id.tv_megvii_idcard_cn_tips_detail_h);
        this.logoH = this.findViewById(R.id.iv_idcard_cn_bottom_logo_h);
        this.imageView = this.findViewById(R.id.iv_idcard_cn_image);
        this.previewTexture = this.findViewById(R.id.idcardscan_cn_layout_surface);
        this.previewTexture.setSurfaceTextureListener(this);
        this.previewTexture.setOnClickListener(this);
        this.tipsLayout = this.findViewById(R.id.rl_megvii_idcard_cn_tips);
        this.titleBar = this.findViewById(R.id.in_idcard_cn_title_bar);
        this.titleBarH = this.findViewById(R.id.rl_megvii_idcard_cn_title_bar_h);
        this.tipsText = this.findViewById(R.id.tv_megvii_idcard_cn_tips);
        this.tipsTextH = this.findViewById(R.id.tv_megvii_idcard_cn_tips_h);
        this.loadingBar = this.findViewById(R.id.pb_megvii_idcard_cn_load);
        // The progress bar is square, with the progress_size dimension used for both sides. Its
        // position rules are added below, depending on orientation.
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(this.getResources().getDimensionPixelOffset(R.dimen.idcard_cn_progress_size), this.getResources().getDimensionPixelOffset(R.dimen.idcard_cn_progress_size));
        // In landscape, CENTER_VERTICAL is added as well.
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.loadingBar.setLayoutParams(progressParams);
        this.successLayout = this.findViewById(R.id.ll_megvii_idcard_cn_suc);
        this.checkMark = this.findViewById(R.id.check_mark_view_idcard_cn);
        this.bgIcon = this.findViewById(R.id.tv_megvii_idcard_cn_bg_icon);
        this.successTips1 = this.findViewById(R.id.tv_megvii_idcard_cn_suc_tips_one);
        this.successTips2 = this.findViewById(R.id.tv_megvii_idcard_cn_suc_tips_two);
        this.guide = this.findViewById(R.id.idcardscan_cn_layout_guide);
        this.guide.setOnClickListener(this);
        this.guideH = this.findViewById(R.id.idcardscan_cn_layout_guide_h);
        this.guideH.setOnClickListener(this);
        if (this.portrait) {
            float titleBarHeight = this.getResources().getDimension(R.dimen.idcard_cn_title_bar_height);
            float tipsBgHeight = this.getResources().getDimension(R.dimen.idcard_cn_tips_bg_height);
            // Centres the bar between the title bar and the tips area. For example, a 1920 px
            // screen with a 144 px title bar, 400 px tips and a 96 px bar gives (1920-144-400)/2 +
            // 144 - 48 = 784 px of top margin.
            progressParams.setMargins(0, (int) ((ScreenUtil.screenHeight - titleBarHeight - tipsBgHeight) / 2.0F + this.getResources().getDimension(R.dimen.idcard_cn_title_bar_height) - this.getResources().getDimensionPixelOffset(R.dimen.idcard_cn_progress_size) / 2), 0, 0);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.guide.setVisibility(View.VISIBLE);
            this.guideH.setVisibility(View.GONE);
            this.titleBar.setVisibility(View.VISIBLE);
            this.titleBarH.setVisibility(View.GONE);
            this.tipsLayout.setVisibility(View.VISIBLE);
            // The guide draws the outline for the starting side. advanceSide updates it again when
            // mode 0 switches to the back.
            this.guide.setCardSide(this.cardSide);
        } else {
            progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.tipsDetailH.setVisibility(View.VISIBLE);
            this.logoH.setVisibility(View.VISIBLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.guide.setVisibility(View.GONE);
            this.guideH.setVisibility(View.VISIBLE);
            this.titleBar.setVisibility(View.GONE);
            this.titleBarH.setVisibility(View.VISIBLE);
            this.tipsLayout.setVisibility(View.GONE);
            this.guideH.setCardSide(this.cardSide);
        }

        // Fills in the tips for the starting side. advanceSide sets the back-side texts itself
        // later.
        this.updateTips();
    }

    /**
     * Writes the emblem-side or face-side heading and detail into whichever text views match the
     * orientation. The back side gets the emblem texts; any other side gets the face texts.
     */
    private void updateTips() {
        if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
            if (this.portrait) {
                this.tipsText.setText(this.getResources().getString(R.string.idcard_cn_tips_emblem));
                this.tipsDetail.setText(this.getString(R.string.idcard_cn_tips_emblem_detial));
            } else {
                this.tipsTextH.setText(this.getResources().getString(R.string.idcard_cn_tips_emblem));
                this.tipsDetailH.setText(this.getString(R.string.idcard_cn_tips_emblem_detial));
            }
        } else if (this.portrait) {
            this.tipsText.setText(this.getResources().getString(R.string.idcard_cn_tips_face));
            this.tipsDetail.setText(this.getString(R.string.idcard_cn_tips_face_detial));
        } else {
            this.tipsTextH.setText(this.getResources().getString(R.string.idcard_cn_tips_face));
            this.tipsDetailH.setText(this.getString(R.string.idcard_cn_tips_face_detial));
        }

    }

    /**
     * Queues a frame only while capturing. offer fails without blocking when the single slot is
     * full, so a new frame is dropped and the detection thread later takes the older one that was
     * waiting.
     */
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (this.capturing) {
            this.frameQueue.offer(data);
        }

    }

    /**
     * Stops the detection thread before releasing the assessor, so no getQuality call runs on a
     * released detector. interrupt wakes a thread blocked in take, and join waits for it to leave
     * run.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.errorHandler.dismiss();

        try {
            if (this.detectThread != null) {
                this.detectThread.interrupt();
                this.detectThread.join();
                this.detectThread = null;
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // Drops any frame still waiting so the byte array is not kept after the screen is gone.
        if (this.frameQueue != null) {
            this.frameQueue.clear();
        }

        this.qualityAssessment.release();
        // The animators are null if the surface never became available or no side was accepted,
        // hence the checks.
        if (this.lineAnimator != null) {
            this.lineAnimator.cancel();
        }

        if (this.tickAnimator != null) {
            this.tickAnimator.cancel();
        }

    }

    /**
     * Starts the preview on the texture's SurfaceTexture, but only between surface creation and
     * destruction.
     */
    private void openCamera() {
        if(!cameraReady){
            return;
        }
        this.camera.startPreview(this.previewTexture.getSurfaceTexture());
    }

    /**
     * Maps the guide's fractional position onto the rotated frame. It is posted to the texture
     * view so it runs after the layout params set in onSurfaceTextureAvailable. In portrait the
     * camera width and height are swapped to match frames that the detection thread rotates.
     */
    private void computeCropRect() {
        this.previewTexture.post(new Runnable() {
            public void run() {
                int width = IDCardDetectActivity.this.camera.cameraWidth;
                int height = IDCardDetectActivity.this.camera.cameraHeight;
                if (IDCardDetectActivity.this.portrait) {
                    width = IDCardDetectActivity.this.camera.cameraHeight;
                    height = IDCardDetectActivity.this.camera.cameraWidth;
                }

                RectF position;
                if (IDCardDetectActivity.this.portrait) {
                    position = IDCardDetectActivity.this.guide.getPosition();
                } else {
                    position = IDCardDetectActivity.this.guideH.getPosition();
                }

                IDCardDetectActivity.this.cardRect = new Rect();
                // Fractions are scaled and truncated. For example, left 0.1 of a 720 px wide frame
                // gives 72, and top 0.25 of 1280 px gives 320.
                IDCardDetectActivity.this.cardRect.left = (int) (position.left * width);
                IDCardDetectActivity.this.cardRect.top = (int) (position.top * height);
                IDCardDetectActivity.this.cardRect.right = (int) (position.right * width);
                IDCardDetectActivity.this.cardRect.bottom = (int) (position.bottom * height);
                // Odd edges move inward by one pixel: left and top go up, right and bottom go
                // down. A left of 73 becomes 74 and a right of 649 becomes 648, so the rectangle
                // only ever shrinks.
                if (!IDCardDetectActivity.this.isEven(IDCardDetectActivity.this.cardRect.left)) {
                    IDCardDetectActivity.this.cardRect.left = IDCardDetectActivity.this.cardRect.left + 1;
                }

                if (!IDCardDetectActivity.this.isEven(IDCardDetectActivity.this.cardRect.top)) {
                    IDCardDetectActivity.this.cardRect.top = IDCardDetectActivity.this.cardRect.top + 1;
                }

                if (!IDCardDetectActivity.this.isEven(IDCardDetectActivity.this.cardRect.right)) {
                    IDCardDetectActivity.this.cardRect.right = IDCardDetectActivity.this.cardRect.right - 1;
                }

                if (!IDCardDetectActivity.this.isEven(IDCardDetectActivity.this.cardRect.bottom)) {
                    IDCardDetectActivity.this.cardRect.bottom = IDCardDetectActivity.this.cardRect.bottom - 1;
                }

                Logger.log("rect left", "" + IDCardDetectActivity.this.cardRect.left);
                Logger.log("rect right", "" + IDCardDetectActivity.this.cardRect.right);
                Logger.log("rect top", "" + IDCardDetectActivity.this.cardRect.top);
                Logger.log("rect bottom", "" + IDCardDetectActivity.this.cardRect.bottom);
            }
        });
    }

    // Called after a valid frame has been captured; does nothing.
    private void onCardCaptured() {
    }

    /**
     * Records which side's capture is starting, then resets the repeat-tip memory and the timeout
     * clock and enables capturing. It is used at first start and when mode 0 moves to the back.
     */
    private void beginCapture() {
        if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
            EventTracker.track(this.sessionId, "enter_backside");
        } else {
            EventTracker.track(this.sessionId, "enter_frontside");
        }

        this.lastFailType = -1;
        this.lastCaptureTime = System.currentTimeMillis();
        this.capturing = true;
    }

    /**
     * Same reset as beginCapture without the tracking event. The retry button uses it after a
     * timeout cleared capturing.
     */
    private void restartCapture() {
        this.lastFailType = -1;
        this.lastCaptureTime = System.currentTimeMillis();
        this.capturing = true;
    }

    /**
     * Sets up the whole capture pipeline once the preview surface exists. If the camera cannot be
     * opened, an error dialog is shown and nothing else starts.
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (this.camera.openCamera(this) == null) {
            this.errorHandler.showErrorDialog("打开摄像头失败", true);
        } else {
            RelativeLayout.LayoutParams layoutParams = this.camera.getLayoutParams(this);
            Logger.log("onSurfaceTextureAvailable", "ICamera width = " + layoutParams.width);
            Logger.log("onSurfaceTextureAvailable", "ICamera height = " + layoutParams.height);
            // The camera supplies layout params matching its preview size, and the guide gets the
            // same params so its fractional position lines up with the preview.
            this.previewTexture.setLayoutParams(layoutParams);
            if (this.portrait) {
                this.guide.setLayoutParams(layoutParams);
            } else {
                this.guideH.setLayoutParams(layoutParams);
            }
            // The flag has to be set before openCamera, which returns early without it.
            cameraReady = true;
            this.openCamera();
            this.camera.setPreviewCallback(this);
            // The crop rectangle is computed on a later UI-thread pass. Capture starts right
            // after, so frames queued before that pass finds cardRect still unset.
            this.computeCropRect();
            this.beginCapture();
            this.startLineAnimation();
            // The thread is created once per activity, and start is skipped if it is already
            // running. A Thread object that has finished cannot be started again.
            if (this.detectThread == null) {
                this.detectThread = new DetectThread();
            }

            if (this.detectThread != null && !this.detectThread.isAlive()) {
                this.detectThread.start();
            }

        }
    }

    protected void onPause() {
        super.onPause();
        // Leaving the screen before a result is delivered goes to LoadingActivity and finishes
        // this one. The result paths and goToLoading set the finished flag, so those are not
        // redirected again, and a relaunch for a configuration change (such as the orientation
        // that onCreate requests) is not leaving.
        if (!this.finished && !this.isChangingConfigurations()) {
            this.goToLoading(false);
        }

    }

    /**
     * Closing the camera and clearing cameraReady stops preview frames and makes any later
     * openCamera call a no-op.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.camera.closeCamera();
        cameraReady = false;
        // Returning true lets the TextureView release the SurfaceTexture, which nothing else holds.
        return true;
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Two-step success sequence. 100 shows the success layout and starts the check mark, passing
     * 200 and this activity, which matches the second branch here. 200 hides the layout after
     * successDelayMs and moves to the next side.
     */
    public void onAnimatorFinish(int type) {
        if (type == 100) {
            this.successLayout.setVisibility(View.VISIBLE);
            // In mode 0 only the back side swaps the texts to a single line. On the front the
            // layout keeps its own two tips. Single-side modes always use the single line.
            if (this.captureMode == 0) {
                if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
                    this.successTips1.setText("拍摄成功");
                    this.successTips2.setVisibility(View.GONE);
                }
            } else {
                this.successTips1.setText("拍摄成功");
                this.successTips2.setVisibility(View.GONE);
            }

            // Posted so the check mark animates after the layout has become visible and been laid
            // out.
            this.successLayout.post(new Runnable() {
                public void run() {
                    IDCardDetectActivity.this.checkMark.animateCheck(200, IDCardDetectActivity.this);
                }
            });
        } else if (type == 200) {
            this.successLayout.postDelayed(new Runnable() {
                public void run() {
                    IDCardDetectActivity.this.successLayout.setVisibility(View.GONE);
                    IDCardDetectActivity.this.advanceSide();
                }
            }, this.successDelayMs);
        }

    }

    /**
     * Toggles the scanning line on whichever guide is showing.
     */
    private void setLineDrawing(boolean draw) {
        if (this.portrait) {
            this.guide.setDrawLine(draw);
        } else {
            this.guideH.setDrawLine(draw);
        }

    }

    /**
     * Toggles the guide's card image on whichever guide is showing.
     */
    private void setImageDrawing(boolean draw) {
        if (this.portrait) {
            this.guide.setDrawImage(draw);
        } else {
            this.guideH.setDrawImage(draw);
        }

    }

    /**
     * Called after a side is accepted. In mode 0, the front switches the screen to the back and
     * resumes detection; the back keeps the cropped card image and stops. Single-side modes stop
     * at once.
     */
    private void advanceSide() {
        if (this.captureMode == 0) {
            if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
                EventTracker.track(this.sessionId, "pass_frontside");
                this.cardSide = IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
                if (this.portrait) {
                    this.tipsText.setText(this.getResources().getString(R.string.idcard_cn_tips_emblem));
                    this.tipsDetail.setText(this.getString(R.string.idcard_cn_tips_emblem_detial));
                    this.guide.setCardSide(this.cardSide);
                } else {
                    this.tipsTextH.setText(this.getResources().getString(R.string.idcard_cn_tips_emblem));
                    this.tipsDetailH.setText(this.getString(R.string.idcard_cn_tips_emblem_detial));
                    this.guideH.setCardSide(this.cardSide);
                }

                // Resets the timeout clock and repeat-tip memory for the back side. Clearing both
                // thread flags lets the detection thread, which stopped at the accepted front,
                // process frames again.
                this.beginCapture();
                if (this.detectThread != null) {
                    this.detectThread.setFlags(false, false);
                }
            } else {
                EventTracker.track(this.sessionId, "pass_backside");

                // Taken from the most recent assessment, which is the accepted back frame, since
                // the thread does no further assessment once a frame is detected.
                this.croppedBack = qualityResult.croppedImageOfIDCard();

                this.stopCapture();
            }
        } else {
            this.stopCapture();
        }

    }

    /**
     * Both thread flags are set: detected stops further assessment, and stopped ends the thread at
     * the next frame it takes. Half a second after the scan line is hidden, the guide image is
     * hidden and the upload begins.
     */
    private void stopCapture() {
        this.detectThread.setFlags(true, true);
        this.setLineDrawing(false);
        this.successLayout.postDelayed(new Runnable() {
            public void run() {
                IDCardDetectActivity.this.setImageDrawing(false);
                IDCardDetectActivity.this.uploadOcr();
            }
        }, 500L);
    }

    /**
     * Sends the captured JPEGs to OCR. Without a network it shows a toast and leaves through
     * LoadingActivity after one second. With no image at all it finishes with an unknown-error
     * result.
     */
    private void uploadOcr() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            this.toaster.showToast("无法连接网络，请联网后重试", true);
            this.loadingBar.postDelayed(new Runnable() {
                public void run() {
                    IDCardDetectActivity.this.toaster.cancel();
                    IDCardDetectActivity.this.goToLoading(true);
                }
            }, 1000L);
        } else if (this.frontImage == null && this.backImage == null) {
            // Reached only if no side stored a JPEG, for example when captureMode is outside the
            // handled values and stopCapture still runs.
            this.finishWithError(ResultCode.UNKNOWN_ERROR);
        } else {
            // The spinner stays visible until one of the callbacks below hides it.
            this.loadingBar.setVisibility(View.VISIBLE);
            RequestCallBackListener listener = new RequestCallBackListener() {
                public void onSuccess(String response) {
                    // An answer after the screen was left through goToLoading is not reported:
                    // LoadingActivity reports the outcome then.
                    if (IDCardDetectActivity.this.finished) {
                        return;
                    }
                    IDCardDetectActivity.this.loadingBar.setVisibility(View.GONE);
                    // Parsing also records the ocr_result event, so success is tracked inside
                    // parseResult rather than here.
                    IDCardResult result = IDCardDetectActivity.this.parseResult(response);
                    Logger.log("IDCardResult", result.toString());
                    // The result goes to the manager before finish, and finished is set so the
                    // onPause that follows finish does not redirect to LoadingActivity.
                    IDCardManager.getInstance().onDetectFinish(result);
                    IDCardDetectActivity.this.finished = true;
                    IDCardDetectActivity.this.finish();
                }

                public void onFailure(int statusCode, byte[] body) {
                    if (IDCardDetectActivity.this.finished) {
                        return;
                    }
                    IDCardDetectActivity.this.loadingBar.setVisibility(View.GONE);
                    // 400 gives an illegal-parameter result. Any status other than 400 or 403
                    // gives an unknown-error result, and each branch also records the same code
                    // and message as an ocr_result event.
                    if (statusCode == 400) {
                        IDCardDetectActivity.this.finishWithError(ResultCode.ILLEGAL_PARAMETER);
                        EventTracker.track(IDCardDetectActivity.this.sessionId, "ocr_result", ResultCode.ILLEGAL_PARAMETER.getCode(), ResultCode.ILLEGAL_PARAMETER.getMessage());
                    } else if (statusCode == 403) {
                        try {
                            // For 403 the body is read as JSON and its error string is mapped to a
                            // message reported with code 5000. A missing error key falls back to
                            // UNKNOWN_ERROR before mapping, and a body that is not JSON gives an
                            // unknown-error result.
                            JSONObject errorJson = new JSONObject(new String(body));
                            String error = errorJson.optString("error", "UNKNOWN_ERROR");
                            EventTracker.track(IDCardDetectActivity.this.sessionId, "ocr_result", 5000, ErrorMessages.getErrorMessage(error));
                            IDCardDetectActivity.this.finishWithResult(5000, ErrorMessages.getErrorMessage(error));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            IDCardDetectActivity.this.finishWithError(ResultCode.UNKNOWN_ERROR);
                            EventTracker.track(IDCardDetectActivity.this.sessionId, "ocr_result", ResultCode.UNKNOWN_ERROR.getCode(), ResultCode.UNKNOWN_ERROR.getMessage());
                        }
                    } else {
                        IDCardDetectActivity.this.finishWithError(ResultCode.UNKNOWN_ERROR);
                        EventTracker.track(IDCardDetectActivity.this.sessionId, "ocr_result", ResultCode.UNKNOWN_ERROR.getCode(), ResultCode.UNKNOWN_ERROR.getMessage());
                    }

                }
            };
            // The request carries the session token, the stored business number and whichever of
            // the two images were captured; the one not taken is still null here.
            RequestManager.getInstance().idCardOcr(this, this.sessionId, SharedPrefs.getBizNo(this), this.frontImage, this.backImage, listener);
        }
    }

    /**
     * Builds the IDCardResult from the OCR JSON. Each field object becomes an AttrStruct, and the
     * captured images are attached according to captureMode. If a JSONException is thrown, parsing
     * stops, setIdCardInfo is never reached, and only the code and message set so far are kept.
     */
    private IDCardResult parseResult(String response) {
        IDCardResult result = new IDCardResult();
        IDCardInfo info = new IDCardInfo();

        try {
            JSONObject json = new JSONObject(response);
            // A missing result_code or result_message falls back to the unknown-error code and
            // message, so the result always carries a code.
            int resultCode = json.optInt("result_code", ResultCode.UNKNOWN_ERROR.getCode());
            result.setResultCode(resultCode);
            String resultMessage = json.optString("result_message", ResultCode.UNKNOWN_ERROR.getMessage());
            result.setResultMessage(resultMessage);
            EventTracker.track(this.sessionId, "ocr_result", resultCode, resultMessage);
            String bizNo = json.optString("biz_no", "");
            result.setBizNo(bizNo);
            if (json.has("name")) {
                info.setName(this.parseAttr(json.optJSONObject("name")));
            }

            if (json.has("gender")) {
                info.setGender(this.parseAttr(json.optJSONObject("gender")));
            }

            if (json.has("nationality")) {
                info.setNationality(this.parseAttr(json.optJSONObject("nationality")));
            }

            if (json.has("birth_year")) {
                info.setBirthYear(this.parseAttr(json.optJSONObject("birth_year")));
            }

            if (json.has("birth_month")) {
                info.setBirthMonth(this.parseAttr(json.optJSONObject("birth_month")));
            }

            if (json.has("birth_day")) {
                info.setBirthDay(this.parseAttr(json.optJSONObject("birth_day")));
            }

            if (json.has("idcard_number")) {
                info.setIdcardNumber(this.parseAttr(json.optJSONObject("idcard_number")));
            }

            if (json.has("address")) {
                info.setAddress(this.parseAttr(json.optJSONObject("address")));
            }

            if (json.has("portrait")) {
                info.setPortrait(this.parseAttr(json.optJSONObject("portrait")));
            }

            if (json.has("valid_date_start")) {
                info.setValidDateStart(this.parseAttr(json.optJSONObject("valid_date_start")));
            }

            if (json.has("valid_date_end")) {
                info.setValidDateEnd(this.parseAttr(json.optJSONObject("valid_date_end")));
            }

            if (json.has("issued_by")) {
                info.setIssuedBy(this.parseAttr(json.optJSONObject("issued_by")));
            }

            if (json.has("frontside_legality")) {
                info.setFrontsideLegality(this.parseLegality(json.optJSONObject("frontside_legality")));
            }

            if (json.has("backside_legality")) {
                info.setBacksideLegality(this.parseLegality(json.optJSONObject("backside_legality")));
            }

            // Missing completeness values become 0.
            info.setBacksideCompleteness(json.optInt("backside_completeness", 0));
            info.setFrontsideCompleteness(json.optInt("frontside_completeness", 0));
            if (json.has("frontside_card_rect")) {
                // getJSONObject throws if the value is not an object, which ends parsing through
                // the catch below.
                info.setFrontsideCardRect(this.parseCorners(json.getJSONObject("frontside_card_rect")));
            }

            if (json.has("backside_card_rect")) {
                info.setBacksideCardRect(this.parseCorners(json.getJSONObject("backside_card_rect")));
            }

            // The portrait crop is cut from the front JPEG using the portrait field's corners, so
            // it is only attempted in modes that capture the front.
            if (this.captureMode == 0 || this.captureMode == 1) {
                info.setImageFrontside(this.frontImage);
                byte[] portraitImage = this.cropPortrait(this.frontImage, info);
                info.setImagePortrait(portraitImage);
            }

            if (this.captureMode == 0 || this.captureMode == 2) {
                info.setImageBackside(this.backImage);
            }

            result.setIdCardInfo(info);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Cuts the axis-aligned box around the portrait's four corners (lt, rt, rb, lb, in
     * parseCorners order) out of the front JPEG and re-encodes it at quality 100. It returns null
     * when there is no portrait field or the corner array does not have four entries.
     */
    private byte[] cropPortrait(byte[] image, IDCardInfo info) {
        if (info != null && info.getPortrait() != null) {
            PointF[] corners = info.getPortrait().getRect();
            if (corners == null || corners.length != 4) {
                return null;
            } else {
                // Each edge takes the outer coordinate of the two corners on that side, truncated
                // to int and clamped to the frame. For example, lt(100.7,50), rt(300,48),
                // rb(302,180) and lb(99,182) give left 99, top 48, right 302 and bottom 182, which
                // is a 203 x 134 crop.
                int left = Math.max(0, (int) Math.min(corners[0].x, corners[3].x));
                int top = Math.max(0, (int) Math.min(corners[0].y, corners[1].y));
                int right = Math.min((int) Math.max(corners[1].x, corners[2].x), this.frameWidth);
                int bottom = Math.min((int) Math.max(corners[2].y, corners[3].y), this.frameHeight);
                // The clamp uses frameWidth and frameHeight from the last processed frame. These
                // match the front JPEG's size because every frame is encoded at full rotated size.
                Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
                Bitmap cropped = Bitmap.createBitmap(source, left, top, right - left, bottom - top);
                return ImageUtil.bitmapToJpeg(cropped, 100);
            }
        } else {
            return null;
        }
    }

    /**
     * Reads each score as a string and parses it as a float, so both numeric and quoted JSON
     * values work. A missing key becomes 0.
     */
    private LegalityStruct parseLegality(JSONObject json) {
        LegalityStruct legality = new LegalityStruct();
        legality.setEdited(Float.parseFloat(json.optString("Edited", "0")));
        legality.setIdPhoto(Float.parseFloat(json.optString("ID_Photo", "0")));
        legality.setPhoneCopy(Float.parseFloat(json.optString("Photocopy", "0")));
        legality.setScreen(Float.parseFloat(json.optString("Screen", "0")));
        legality.setTemporaryIdPhoto(Float.parseFloat(json.optString("Temporary_ID_Photo", "0")));
        legality.setIdPhotoThreshold(Float.parseFloat(json.optString("ID_Photo_Threshold", "0")));
        return legality;
    }

    /**
     * Text, quality and logic default to an empty string, 0 and 0. The corner rect is read only
     * when present, and a malformed rect leaves the other fields already set.
     */
    private AttrStruct parseAttr(JSONObject json) {
        AttrStruct attr = new AttrStruct();

        try {
            attr.setText(json.optString("result", ""));
            attr.setQuality(Float.parseFloat(json.optString("quality", "0")));
            attr.setLogic(json.optInt("logic", 0));
            if (json.has("rect")) {
                attr.setRect(this.parseCorners(json.getJSONObject("rect")));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return attr;
    }

    /**
     * Keys lt, rt, rb and lb fill indices 0 to 3 in that order. A missing key leaves its slot
     * null. A missing x or y inside a point becomes 0.
     */
    private PointF[] parseCorners(JSONObject json) {
        PointF[] corners = new PointF[4];

        try {
            JSONObject point;
            String x;
            String y;
            if (json.has("lt")) {
                point = json.getJSONObject("lt");
                x = point.optString("x", "0");
                y = point.optString("y", "0");
                corners[0] = new PointF(Float.parseFloat(x), Float.parseFloat(y));
            }

            if (json.has("rt")) {
                point = json.getJSONObject("rt");
                x = point.optString("x", "0");
                y = point.optString("y", "0");
                corners[1] = new PointF(Float.parseFloat(x), Float.parseFloat(y));
            }

            if (json.has("rb")) {
                point = json.getJSONObject("rb");
                x = point.optString("x", "0");
                y = point.optString("y", "0");
                corners[2] = new PointF(Float.parseFloat(x), Float.parseFloat(y));
            }

            if (json.has("lb")) {
                point = json.getJSONObject("lb");
                x = point.optString("x", "0");
                y = point.optString("y", "0");
                corners[3] = new PointF(Float.parseFloat(x), Float.parseFloat(y));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return corners;
    }

    /**
     * Drives the guide's scan-line position from 0 to 1 with easing in and out, on the guide that
     * matches the orientation.
     */
    private void startLineAnimation() {
        this.lineAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.lineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        this.lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                float ratio = (Float) animator.getAnimatedValue();
                if (IDCardDetectActivity.this.portrait) {
                    IDCardDetectActivity.this.guide.setLineRatio(ratio);
                } else {
                    IDCardDetectActivity.this.guideH.setLineRatio(ratio);
                }

            }
        });
        this.lineAnimator.setDuration(1800L);
        // The scan line sweeps back and forth every 1800 ms until it is cancelled in onDestroy.
        this.lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.lineAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.lineAnimator.start();
    }

    /**
     * Animates the check mark's tick ratio from 1 to 0 over 800 ms. When it ends, it waits
     * successDelayMs (1500 ms in mode 0) and then hides the success layout and calls advanceSide,
     * the same ending as onAnimatorFinish with 200.
     */
    private void startTickAnimation() {
        this.tickAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
        this.tickAnimator.setInterpolator(new LinearInterpolator());
        this.tickAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                float ratio = (Float) animator.getAnimatedValue();
                IDCardDetectActivity.this.checkMark.setTickRatio(ratio);
            }
        });
        this.tickAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                IDCardDetectActivity.this.successLayout.postDelayed(new Runnable() {
                    public void run() {
                        IDCardDetectActivity.this.successLayout.setVisibility(View.GONE);
                        IDCardDetectActivity.this.advanceSide();
                    }
                }, IDCardDetectActivity.this.successDelayMs);
            }
        });
        this.tickAnimator.setDuration(800L);
        this.tickAnimator.start();
    }

    /**
     * Both success texts fade in together over 800 ms, matching the tick animation's length.
     */
    private void fadeInTexts() {
        ObjectAnimator firstFade = ObjectAnimator.ofFloat(this.successTips1, "alpha", 0.0F, 1.0F);
        firstFade.setDuration(800L);
        firstFade.start();
        ObjectAnimator secondFade = ObjectAnimator.ofFloat(this.successTips2, "alpha", 0.0F, 1.0F);
        secondFade.setDuration(800L);
        secondFade.start();
    }

    /**
     * Shows a toast for a quality failure type. It skips the toast if one was shown less than 2000
     * ms ago or the type equals the last one shown. Types 1 and 2 use texts specific to the side.
     */
    private void showFailTip(int failType) {
        Logger.log("faileType", "" + failType);
        // The time check comes first and returns before lastFailType is updated. For example, type
        // 3 is shown at 6 s, type 4 at 7 s is dropped, type 4 at 8.5 s is shown, and type 4 again
        // at 11 s is dropped as a repeat.
        if (System.currentTimeMillis() - this.lastToastTime < 2000L) {
            return;
        }

        if (this.lastFailType == failType) {
            return;
        }

        // The type is remembered even when it has no text below, so a repeat of an unmapped type
        // is also skipped.
        this.lastFailType = failType;
        String tip = "";
        if (failType == 1) {
            if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
                tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_1_1);
            } else {
                tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_1_2);
            }
        } else if (failType == 2) {
            if (this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
                tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_2_1);
            } else {
                tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_2_2);
            }
        } else if (failType == 3) {
            tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_3);
        } else if (failType == 4) {
            tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_4);
        } else if (failType == 5) {
            tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_5);
        } else if (failType == 6) {
            tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_6);
        } else if (failType == 7) {
            tip = this.getResources().getString(R.string.idcard_cn_remind_idcard_quality_failed_7);
        }

        // Types outside 1 to 7 leave the tip empty: no toast appears and the toast timer is not
        // restarted.
        if (!"".equals(tip)) {
            this.toaster.showToast(tip, true);
            this.lastToastTime = System.currentTimeMillis();
        }

    }

    /**
     * Used by computeCropRect to keep the crop edges on even pixels.
     */
    public boolean isEven(int value) {
        return value % 2 == 0;
    }

    /**
     * Leaves the capture flow for LoadingActivity with protocol_status set to true, optionally
     * using the slide transition. It sets finished before finish so onPause does not start
     * LoadingActivity a second time.
     */
    private void goToLoading(boolean animate) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("protocol_status", true);
        this.startActivity(intent);
        if (animate) {
            this.overridePendingTransition(R.anim.idcard_cn_mg_slide_in_right, R.anim.idcard_cn_mg_slide_out_right);
        }

        this.finished = true;
        this.finish();
    }

    /**
     * The two back buttons and the dialog's exit label leave through LoadingActivity. Retry closes
     * the dialog and restarts the timed attempt. Taps on the preview or either guide ask the
     * camera to autofocus; any other view does nothing.
     */
    public void onClick(View view) {
        if (view.getId() != R.id.rl_megvii_idcard_cn_goback && view.getId() != R.id.rl_megvii_idcard_cn_goback_h) {
            if (view.getId() == R.id.tv_megvii_idcard_cn_exit) {
                this.dismissDialog();
                this.goToLoading(true);
            } else if (view.getId() == R.id.tv_megvii_idcard_cn_retry) {
                this.dismissDialog();
                this.restartCapture();
            } else if (view.getId() == R.id.idcardscan_cn_layout_guide || view.getId() == R.id.idcardscan_cn_layout_guide_h || view.getId() == R.id.idcardscan_cn_layout_surface) {
                if (this.camera != null) {
                    this.camera.autoFocus();
                }
            }
        } else {
            this.goToLoading(true);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves through LoadingActivity, the same as the on-screen back buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goToLoading(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes the timeout dialog only if it is showing and the activity is not finishing. Any error
     * during dismissal is printed and ignored.
     */
    private void dismissDialog() {
        try {
            if (this.retryDialog != null && this.retryDialog.isShowing() && !this.isFinishing()) {
                this.retryDialog.dismiss();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Delivers an error result built from the ResultCode and the stored business number, then
     * finishes. The finished flag stops onPause from redirecting.
     */
    public void finishWithError(ResultCode code) {
        IDCardResult result = new IDCardResult(code.getCode(), code.getMessage(), SharedPrefs.getBizNo(this));
        IDCardManager.getInstance().onDetectFinish(result);
        this.finished = true;
        this.finish();
    }

    /**
     * Same as finishWithError, but with a raw code and message, which the 403 path uses for server
     * error messages.
     */
    public void finishWithResult(int code, String message) {
        IDCardResult result = new IDCardResult(code, message, SharedPrefs.getBizNo(this));
        IDCardManager.getInstance().onDetectFinish(result);
        this.finished = true;
        this.finish();
    }

    /**
     * Background consumer of frameQueue. It runs from the first available surface until it is
     * stopped or interrupted.
     */
    private class DetectThread extends Thread {
        boolean detected = false;
        boolean stopped = false;

        private DetectThread() {
        }

        /**
         * detected pauses assessment while frames keep being drained; stopped makes run return at
         * the next frame. advanceSide clears both for the back side, and stopCapture sets both.
         */
        public void setFlags(boolean detected, boolean stopped) {
            this.detected = detected;
            this.stopped = stopped;
        }

        /**
         * Loops taking frames. Frames are discarded while detected is set or capturing is off, so
         * nothing is assessed during animations, dialogs or after stop.
         */
        public void run() {
            try {
                while (true) {
                    // Blocks until a frame is queued. An interrupt from onDestroy throws here and
                    // ends the loop through the catch.
                    byte[] data = IDCardDetectActivity.this.frameQueue.take();
                    if (data == null) {
                        return;
                    }

                    // Checked after take, so a stopped thread ends only when another frame arrives
                    // or it is interrupted.
                    if (this.stopped) {
                        return;
                    }

                    if (!this.detected && IDCardDetectActivity.this.capturing) {
                        IDCardDetectActivity.this.frameWidth = IDCardDetectActivity.this.camera.cameraWidth;
                        IDCardDetectActivity.this.frameHeight = IDCardDetectActivity.this.camera.cameraHeight;
                        // The camera's raw size is captured before rotating, because the rotation
                        // needs the unrotated dimensions and the portrait swap follows.
                        IDCardDetectActivity.this.frameBytes = YuvRotation.rotate(data, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight, IDCardDetectActivity.this.camera.getCameraAngle(IDCardDetectActivity.this));
                        if (IDCardDetectActivity.this.portrait) {
                            IDCardDetectActivity.this.frameWidth = IDCardDetectActivity.this.camera.cameraHeight;
                            IDCardDetectActivity.this.frameHeight = IDCardDetectActivity.this.camera.cameraWidth;
                        }

                        // Assesses the rotated frame for the current side inside cardRect, which
                        // is null until computeCropRect's posted runnable has run.
                        IDCardDetectActivity.this.qualityResult = IDCardDetectActivity.this.qualityAssessment.getQuality(IDCardDetectActivity.this.frameBytes, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight, IDCardDetectActivity.this.cardSide, IDCardDetectActivity.this.cardRect);
                        final int failType = IDCardDetectActivity.this.qualityResult.faliedType;
                        // On success the whole rotated frame, not the crop, is encoded to JPEG for
                        // the current side, and detected is set so later frames are skipped until
                        // advanceSide clears it.
                        if (IDCardDetectActivity.this.qualityResult.isValid()) {
                            Logger.log("result.isValid()", "success");
                            if (IDCardDetectActivity.this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
                                IDCardDetectActivity.this.frontImage = ImageUtil.yuvToJpeg(IDCardDetectActivity.this.frameBytes, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight, new Rect(0, 0, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight));
                            } else {
                                IDCardDetectActivity.this.backImage = ImageUtil.yuvToJpeg(IDCardDetectActivity.this.frameBytes, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight, new Rect(0, 0, IDCardDetectActivity.this.frameWidth, IDCardDetectActivity.this.frameHeight));
                            }

                            this.detected = true;
                            // The callback is empty. The toast is cancelled so a quality tip does
                            // not stay over the success feedback.
                            IDCardDetectActivity.this.onCardCaptured();
                            IDCardDetectActivity.this.toaster.cancel();
                            IDCardDetectActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // Only the front side in mode 0 gets the full success
                                    // sequence: the line is hidden, then after 500 ms the image is
                                    // hidden and the check mark and texts appear. Every other
                                    // accepted side goes straight to advanceSide.
                                    if (IDCardDetectActivity.this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT && IDCardDetectActivity.this.captureMode == 0) {
                                        IDCardDetectActivity.this.setLineDrawing(false);
                                        IDCardDetectActivity.this.successLayout.postDelayed(new Runnable() {
                                            public void run() {
                                                IDCardDetectActivity.this.setImageDrawing(false);
                                                IDCardDetectActivity.this.successLayout.setVisibility(View.VISIBLE);
                                                IDCardDetectActivity.this.startTickAnimation();
                                                IDCardDetectActivity.this.fadeInTexts();
                                            }
                                        }, 500L);
                                    } else {
                                        IDCardDetectActivity.this.advanceSide();
                                    }

                                }
                            });
                        } else {
                            // Failure handling runs on the UI thread because it reads timing state
                            // and may show a dialog or a toast.
                            IDCardDetectActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    long elapsed = System.currentTimeMillis() - IDCardDetectActivity.this.lastCaptureTime;
                                    // After 15 s without success the timeout is tracked for the
                                    // current side, capturing is turned off so no more frames are
                                    // queued, and the retry dialog is shown.
                                    if (elapsed >= 15000L) {
                                        if (IDCardDetectActivity.this.cardSide == IDCardAttr.IDCardSide.IDCARD_SIDE_BACK) {
                                            EventTracker.track(IDCardDetectActivity.this.sessionId, "fail_backside_timeout");
                                        } else {
                                            EventTracker.track(IDCardDetectActivity.this.sessionId, "fail_frontside_timeout");
                                        }

                                        IDCardDetectActivity.this.capturing = false;

                                        View retryView = IDCardDetectActivity.this.createRetryView();
                                        // Results for frames already taken can post several
                                        // runnables. This check keeps them from stacking dialogs,
                                        // though a new view is inflated each time.
                                        if (IDCardDetectActivity.this.retryDialog == null || !IDCardDetectActivity.this.retryDialog.isShowing()) {
                                            IDCardDetectActivity.this.retryDialog = IDCardDetectActivity.this.errorHandler.showViewDialog(retryView, false, IDCardDetectActivity.this.portrait);
                                        }
                                    } else if (elapsed >= 5000L) {
                                        // Between 5 s and 15 s a failing frame may show a tip,
                                        // subject to showFailTip's spacing and repeat rules.
                                        // Before 5 s nothing is shown.
                                        IDCardDetectActivity.this.showFailTip(failType);
                                    }

                                }
                            });
                        }
                    }
                }
            } catch (InterruptedException ex) {
                // Reached through the interrupt from onDestroy; the thread ends after printing the
                // exception.
                ex.printStackTrace();
            }
        }
    }
}
