/*
 * Connects WorkActivityBase's view fields to the views of a layout and routes clicks on seven
 * views to its onClick. The constructor finds each view by id, failing if one is missing or of the
 * wrong type, and keeps the clickable ones. unbind clears every field and listener, and it may run
 * only once.
 */
package com.belrivo.beacenov.PageView;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belrivo.beacenov.util.media.WiFiCameraSurfaceView;
import com.galsanex.beacenov.R;

public class WorkActivityBase_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private WorkActivityBase target;

  /**
   * Clickable views are kept so unbind can remove their listeners after the target's fields are
   * cleared.
   */
  private View btnScreenView;
  private View btnEarView;
  private View cbLockView;
  private View btnTakepictureView;
  private View btnRecordView;
  private View btnAlbumView;
  private View ivBackView;

  /**
   * The window's decor view is the search root, so ids are looked up across the whole activity
   * window.
   */
  public WorkActivityBase_ViewBinding(WorkActivityBase target) {
    this(target, target.getWindow().getDecorView());
  }

  public WorkActivityBase_ViewBinding(final WorkActivityBase target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view has another type.
    target.layout_mode_gp = Utils.findRequiredViewAsType(source, R.id.layout_mode_gp, "field 'layout_mode_gp'", RadioGroup.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.vedio_view, "field 'surfaceView'", WiFiCameraSurfaceView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.tvBarrery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBarrery'", TextView.class);
    target.tv_fps = Utils.findRequiredViewAsType(source, R.id.tv_fps, "field 'tv_fps'", TextView.class);
    // Clickable views are found first and then cast, so a failure message can name both the field
    // and onClick.
    view = Utils.findRequiredView(source, R.id.btn_screen, "field 'btn_screen' and method 'onClick'");
    target.btn_screen = Utils.castView(view, R.id.btn_screen, "field 'btn_screen'", ImageView.class);
    btnScreenView = view;
    // Each listener debounces repeated clicks and then calls target.onClick with the clicked view,
    // which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ear, "field 'btn_ear' and method 'onClick'");
    target.btn_ear = Utils.castView(view, R.id.btn_ear, "field 'btn_ear'", CheckBox.class);
    btnEarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_btn_ear = Utils.findRequiredViewAsType(source, R.id.tv_btn_ear, "field 'tv_btn_ear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_lock, "field 'cb_lock' and method 'onClick'");
    target.cb_lock = Utils.castView(view, R.id.cb_lock, "field 'cb_lock'", CheckBox.class);
    cbLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_takepicture, "field 'btn_takepicture' and method 'onClick'");
    target.btn_takepicture = Utils.castView(view, R.id.btn_takepicture, "field 'btn_takepicture'", ImageView.class);
    btnTakepictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btn_record' and method 'onClick'");
    target.btn_record = Utils.castView(view, R.id.btn_record, "field 'btn_record'", ImageView.class);
    btnRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_btn_record = Utils.findRequiredViewAsType(source, R.id.tv_btn_record, "field 'tv_btn_record'", TextView.class);
    target.lay_recording_tips = Utils.findRequiredViewAsType(source, R.id.lay_recording_tips, "field 'lay_recording_tips'", LinearLayout.class);
    target.tv_recording_time = Utils.findRequiredViewAsType(source, R.id.tv_recording_time, "field 'tv_recording_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_album, "field 'btn_album' and method 'onClick'");
    target.btn_album = Utils.castView(view, R.id.btn_album, "field 'btn_album'", ImageView.class);
    btnAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lay_toolbar = Utils.findRequiredViewAsType(source, R.id.lay_toolbar, "field 'lay_toolbar'", RelativeLayout.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layout_bottom'", LinearLayout.class);
    // The back button has no field; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WorkActivityBase target = this.target;
    // A second call throws IllegalStateException, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field is set to null so the activity no longer holds the views.
    target.layout_mode_gp = null;
    target.surfaceView = null;
    target.rootLayout = null;
    target.tvBarrery = null;
    target.tv_fps = null;
    target.btn_screen = null;
    target.btn_ear = null;
    target.tv_btn_ear = null;
    target.cb_lock = null;
    target.btn_takepicture = null;
    target.btn_record = null;
    target.tv_btn_record = null;
    target.lay_recording_tips = null;
    target.tv_recording_time = null;
    target.btn_album = null;
    target.lay_toolbar = null;
    target.layout_bottom = null;

    // Listeners are detached so the views no longer reach the activity through them.
    btnScreenView.setOnClickListener(null);
    btnScreenView = null;
    btnEarView.setOnClickListener(null);
    btnEarView = null;
    cbLockView.setOnClickListener(null);
    cbLockView = null;
    btnTakepictureView.setOnClickListener(null);
    btnTakepictureView = null;
    btnRecordView.setOnClickListener(null);
    btnRecordView = null;
    btnAlbumView.setOnClickListener(null);
    btnAlbumView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
