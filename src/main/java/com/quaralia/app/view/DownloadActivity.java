/*
 * Shows the state of a single file download, meaning its name, size, icon and progress, together
 * with start, pause, open and forward buttons. A presenter created by name from ComponentFactory
 * does the work, reports back through the DownloadView methods and receives every button click.
 * Progress also arrives as EventBus messages, which apply only when their url matches the "url"
 * extra of this activity's intent. The view moves between three layouts: showStart,
 * showDownloading and showCompleted. EventBus registration in onCreate happens before the
 * presenter starts and is undone in onDestroy.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IDownload$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityDownloadBinding;
import unnamed.ComponentFactory;
import unnamed.DownloadView;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventMessage;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import unnamed.NumberParser;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserSession;

@Route(path = "/activity/download")
public class DownloadActivity extends FrmBaseActivity implements DownloadView {
    public IDownload$IPresenter presenter;
    public ActivityDownloadBinding binding;

    /**
     * Each argument becomes an intent extra under its own name for the "/activity/download" route;
     * of these, this class itself reads only "url", to match incoming events.
     */
    public static void go(Context context, String attachguid, String url, String filename, String type,
                          boolean reDownloaded, boolean openAfterComplete, boolean defaultStart, String previewUrl) {
        PageRouter.getsInstance()
                .build("/activity/download")
                .withString("attachguid", attachguid)
                .withString("url", url)
                .withString("filename", filename)
                .withString("type", type)
                .withBoolean("reDownloaded", reDownloaded)
                .withBoolean("openAfterComplete", openAfterComplete)
                .withBoolean("defaultStart", defaultStart)
                .withString("previewUrl", previewUrl)
                .navigation(context);
    }

    @Override
    public void onProgress(long sofar, long total, String speed) {
        // The fraction is computed in float so that it does not truncate to zero; for example,
        // sofar 250, total 1000 and a bar maximum of 100 give a progress of 25.
        binding.progressBar.setProgress((int) ((float) sofar / total * binding.progressBar.getMax()));
        binding.sizeText.setText(FileUtil.formatSize(total));
        // The sizes pair is also put into the start-button label, which is hidden while
        // downloading, so after a pause showStart displays a continue label with the progress so
        // far.
        String percent = "(" + FileUtil.formatSize(sofar) + "/" +
                FileUtil.formatSize(total) + ")";
        binding.progressText.setText(percent);
        binding.startButton.setText(String.format(getString(R.string.download_continue), percent));
    }

    @Override
    public void showDownloading() {
        binding.statusText.setText(getString(R.string.download_downloading));
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.VISIBLE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.GONE);
    }

    @Override
    public void showStart() {
        // Only the status and progress texts are cleared; the start-button label keeps whatever
        // onProgress last wrote.
        binding.statusText.setText("");
        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCompleted() {
        // The bar is set to full before it is hidden.
        binding.progressBar.setProgress(binding.progressBar.getMax());
        binding.statusText.setText(getString(R.string.download_openremind));
        binding.progressText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.VISIBLE);
        // The forward button appears only for a logged-in or offline-mode session; otherwise it
        // keeps the hidden state set by the earlier layouts.
        if (UserSession.getInstance().isLoggedIn() || UserSession.getInstance().isOfflineMode())
            binding.transpondButton.setVisibility(View.VISIBLE);
        binding.startButton.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDownloadBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Listeners and the initial layout are in place before the presenter starts and can call
        // back.
        initView();

        presenter = createPresenter();
        presenter.start();
    }

    /**
     * 初始化View
     */
    public void initView() {
        binding.statusText.setText("");
        binding.progressBar.setVisibility(View.GONE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.openButton.setVisibility(View.GONE);
        binding.transpondButton.setVisibility(View.GONE);
        binding.startButton.setVisibility(View.VISIBLE);
        // This initial label is replaced by the continue text once onProgress has run.
        binding.startButton.setText(getString(R.string.download_start));

        binding.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button both starts and resumes a download, always by calling reStart.
                presenter.reStart();
            }
        });
        binding.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pause();
            }
        });
        binding.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openFile();
            }
        });
        binding.transpondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.transpondFile();
            }
        });
    }

    @Override
    public void showFileInfo(String fileName, String fileSize) {
        // An empty name falls back to a generic title and an "unknown" heading; the size text is
        // only overwritten when a size is given.
        if (TextUtils.isEmpty(fileName)) {
            setTitle(getString(R.string.download_title));
            binding.titleText.setText(getString(R.string.unknown));
        } else {
            setTitle(fileName);
            binding.titleText.setText(fileName);
        }
        if (!TextUtils.isEmpty(fileSize)) {
            binding.sizeText.setText(fileSize);
        }
        int image = FileUtil.getFileIconType(fileName);
        // An icon type of 0 falls back to the default document icon.
        if (image == 0) {
            image = R.mipmap.document_default;
        }
        ImageLoader.Holder.getInstance().loadImage(this, binding.iconImage, image);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Only messages with code 4101 are handled; all others are ignored.
        if (4101 == eventMessage.code) {
            // A missing url becomes "", so the message is only acted on if the intent's url is
            // also empty or missing.
            String url = eventMessage.data.get("url") == null ? "" : eventMessage.data.get("url").toString();
            if (TextUtils.equals(getIntent().getStringExtra("url"), url)) {
                // The state falls back to -1, which matches no branch and leaves the view
                // unchanged. State 1 shows progress, 3 shows completion, and 2 or 0 show the start
                // layout.
                int state = NumberParser.toInt(eventMessage.data.get("state"), -1);
                if (state == 1) {
                    int sofar = NumberParser.toInt(eventMessage.data.get("sofar"), 0);
                    // A missing total falls back to 1, so the division in onProgress does not use
                    // zero as the divisor.
                    int total = NumberParser.toInt(eventMessage.data.get("total"), 1);
                    String speed = eventMessage.data.get("speed") == null ? "" : eventMessage.data.get("speed").toString();
                    showDownloading();
                    onProgress(sofar, total, speed);
                } else if (state == 3) {
                    showCompleted();
                } else if (state == 2 || state == 0) {
                    showStart();
                }
            }
        }
    }

    public IDownload$IPresenter createPresenter() {
        // The presenter is looked up by the name "DownloadPresenter" and receives pageControl and
        // this view; the cast fails at run time if the factory returns another type.
        return (IDownload$IPresenter) ComponentFactory.presenterFactory.create("DownloadPresenter", pageControl, this);
    }

}
