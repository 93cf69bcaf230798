/*
 * Provides a screen for drawing on a bundled picture. onCreate inflates the layout, initView looks
 * up the views, routes every button, mode label and color swatch to onClick, and hands the decoded
 * bitmap to the DoodleView, then initData sets the starting state of white paint in freehand
 * doodle mode. onClick switches between freehand and arrow drawing, changes the paint color,
 * undoes the last step, or saves. Each color change is paired with highlightSelected, which marks
 * the chosen swatch by enlarging it. Saving snapshots the whole container layout, flattens it onto
 * white and writes a JPEG to the camera folder, or to an app folder if that cannot be created.
 */
package com.quaralia.ui.component.editpicture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.doodle.DoodleView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;

import androidx.core.content.ContextCompat;
import unnamed.DialogHelper;
import unnamed.DensityUtil;
import unnamed.AppContext;
import unnamed.DoodleMode;
import unnamed.GraphType;
import unnamed.ToastUtil;

/**
 * 编辑图片类
 *
 */
public class EditPictureActivity extends FrmBaseActivity implements View.OnClickListener {

    /**
     * Drawing surface that receives the original bitmap and every mode, color and undo call from
     * this activity.
     */
    public DoodleView doodleView;
    //整个图片的
    public Bitmap originBitmap;
    //箭头、涂鸦
    public TextView arrowTip, drawTip;
    //白色
    public RoundedImageView colorWhite;
    //黑色
    public RoundedImageView colorBlack;
    //蓝色
    public RoundedImageView colorBlue;
    //紫色
    public RoundedImageView colorPurple;
    //绿色
    public RoundedImageView colorGreen;
    //天蓝
    public RoundedImageView colorSkyBlue;
    //红色
    public RoundedImageView colorRed;
    //黄色
    public RoundedImageView colorYellow;
    /**
     * 色块
     */
    public int swatchSize = DensityUtil.dp2px(18.0F);
    /**
     * 选中色块的方框大小
     */
    public int indicatorSize = DensityUtil.dp2px(22.0F);
    /**
     * 边距尺寸
     */
    public int marginLeft = DensityUtil.dp2px(20.0F);

    /**
     * The cancel button undoes the last drawing step in onClick rather than leaving the page.
     */
    public Button btnCancel;
    public Button btnOk;
    public View signView;
    /**
     * Container that is captured when saving, so the saved image holds whatever is rendered inside
     * it, not only the bitmap.
     */
    public ConstraintLayout originLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up its views by id in
        // this layout.
        setLayout(R.layout.frm_edit_picture_activity);
        initView();
    }

    public void initView() {
        pageControl.setTitle("编辑图片");
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnOk = (Button) findViewById(R.id.btn_ok);
        doodleView = (DoodleView) findViewById(R.id.iv_origin);
        drawTip = (TextView) findViewById(R.id.tv_draw);
        arrowTip = (TextView) findViewById(R.id.tv_arrow);
        colorWhite = (RoundedImageView) findViewById(R.id.iv_white);
        colorBlack = (RoundedImageView) findViewById(R.id.iv_black);
        colorBlue = (RoundedImageView) findViewById(R.id.iv_blue);
        colorPurple = (RoundedImageView) findViewById(R.id.iv_purple);
        colorGreen = (RoundedImageView) findViewById(R.id.iv_green);
        colorSkyBlue = (RoundedImageView) findViewById(R.id.iv_blue_42d6f9);
        colorRed = (RoundedImageView) findViewById(R.id.iv_red);
        colorYellow = (RoundedImageView) findViewById(R.id.iv_yellow);
        signView = findViewById(R.id.sign);
        signView.clearFocus();
        originLayout = (ConstraintLayout) findViewById(R.id.cl_origin);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        drawTip.setOnClickListener(this);
        arrowTip.setOnClickListener(this);
        colorWhite.setOnClickListener(this);
        colorBlack.setOnClickListener(this);
        colorBlue.setOnClickListener(this);
        colorPurple.setOnClickListener(this);
        colorGreen.setOnClickListener(this);
        colorSkyBlue.setOnClickListener(this);
        colorRed.setOnClickListener(this);
        colorYellow.setOnClickListener(this);

        // The edited picture is a fixed bundled image resource, decoded once here.
        originBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.test_edit);
        // The bitmap is handed over only if the drawing view was found and the bitmap is not
        // recycled.
        if (doodleView != null && !originBitmap.isRecycled()) {
            doodleView.setOriginBitmap(originBitmap);
        }

        // Defaults are applied after the listeners and bitmap are in place.
        initData();
    }

    public void initData() {
        if (doodleView != null) {
            // The starting paint is white, and the white swatch is highlighted to match it.
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff));
            highlightSelected(colorWhite);
            doodleView.setEditable(true);
            doodleView.setMode(DoodleMode.DOODLE_MODE);
            // The active mode's label reads as selected, while the other label shows its plain
            // name as the way to switch.
            drawTip.setText("已选涂鸦模式");
            arrowTip.setText("箭头");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btnCancel) {
            // Removes the last drawing step from the DoodleView.
            doodleView.undo();
        } else if (view == btnOk) {
            //保存此图
            originLayout.setDrawingCacheEnabled(true);
            // Building the drawing cache renders the layout's current contents into a bitmap.
            // saveBitmap does nothing if getDrawingCache returns null.
            originLayout.buildDrawingCache();
            saveBitmap(originLayout.getDrawingCache());
        } else if (view == drawTip) {
            doodleView.setEditable(true);
            doodleView.setMode(DoodleMode.DOODLE_MODE);
            drawTip.setText("已选涂鸦模式");
            arrowTip.setText("箭头");
        } else if (view == arrowTip) {
            //选择箭头样式
            doodleView.setEditable(true);
            // Graph mode with the arrow type makes each stroke draw an arrow instead of a freehand
            // line. Both calls are needed.
            doodleView.setMode(DoodleMode.GRAPH_MODE);
            doodleView.setGraphType(GraphType.ARROW);
            drawTip.setText("涂鸦");
            arrowTip.setText("已选箭头模式");
        } else if (view == colorWhite) {
            // Each color branch sets the paint and highlights the same swatch, so the UI and the
            // pen color stay in step.
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.white_feffff));
            highlightSelected(colorWhite);
        } else if (view == colorBlack) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.black_001));
            highlightSelected(colorBlack);
        } else if (view == colorBlue) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_3362ff));
            highlightSelected(colorBlue);
        } else if (view == colorPurple) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.purple_c141ff));
            highlightSelected(colorPurple);
        } else if (view == colorGreen) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.green_46c690));
            highlightSelected(colorGreen);
        } else if (view == colorSkyBlue) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.blue_42d6f9));
            highlightSelected(colorSkyBlue);
        } else if (view == colorRed) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.red_fe4645));
            highlightSelected(colorRed);
        } else if (view == colorYellow) {
            doodleView.setPaintColor(ContextCompat.getColor(pageControl.getContext(), R.color.yellow_fdcc53));
            highlightSelected(colorYellow);
        }
    }

    /**
     * 色块选中高亮
     */
    public final void highlightSelected(View selectedSwatch) {
        // All eight swatches are first reset to swatchSize with the same left margin, and then
        // only the selected one gets indicatorSize. The reset ensures that only one swatch looks
        // enlarged, for example 22dp for the selected swatch against 18dp for the rest.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swatchSize, swatchSize);
        params.leftMargin = marginLeft;
        colorWhite.setLayoutParams(params);
        colorBlack.setLayoutParams(params);
        colorBlue.setLayoutParams(params);
        colorPurple.setLayoutParams(params);
        colorGreen.setLayoutParams(params);
        colorSkyBlue.setLayoutParams(params);
        colorRed.setLayoutParams(params);
        colorYellow.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        params1.leftMargin = marginLeft;
        selectedSwatch.setLayoutParams(params1);
    }

    public final void saveBitmap(Bitmap bitmap) {
        // The first choice of target is the DCIM/Camera folder under the external storage root.
        String dic = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File fileDic = new File(dic);
        if (!fileDic.exists()) {
            boolean mk = fileDic.mkdirs();
            if (!mk) {
                //相册目录创建失败时改存到应用目录下
                dic = Environment.getExternalStorageDirectory().getPath() + "/" + DialogHelper.getAppDirName(AppContext.getContext()) + "/screenshot/";
                fileDic = new File(dic);
                if (!fileDic.exists() && !fileDic.mkdirs()) {
                    // Only a toast is shown here. The method goes on with the same folder path.
                    ToastUtil.show("文件创建失败！");
                }
            }
        }
        //文件名
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(dic, filename);
        FileOutputStream fos;
        if (bitmap != null) {
            try {
                // A new ARGB_8888 bitmap of the same size is filled white and the snapshot is
                // drawn on top. Transparent areas therefore come out white, because JPEG stores no
                // alpha.
                Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(bitmap, 0, 0, null);//绘制bitmap

                fos = new FileOutputStream(file);
                // The JPEG is written at quality 100.
                result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // The media scanner broadcast lets the gallery index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                pageControl.getContext().sendBroadcast(intent);
                ToastUtil.show("保存成功！");
            } catch (Exception e) {
                // Any failure while drawing, writing or broadcasting only shows a toast with the
                // exception message.
                String message = "创建失败" + e.getMessage();
                ToastUtil.show(message);
            }
        }
    }
}
