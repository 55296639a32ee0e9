/*
 * Holds direct references to a fixed set of views from one settings layout, so callers can reach
 * them without repeated lookups. A caller gets an instance from inflate, which inflates the layout
 * and hands its root to bind, or calls bind directly on a root that is already inflated. bind
 * searches under that root for each required id in a fixed order. It stops at the first id that is
 * absent and throws with that id's resource name; when every view is found it passes them
 * positionally to the constructor, which only stores them. Once built, an instance never changes,
 * and getRoot exposes the outer LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selsator.livewallpaper.R;

/**
 * Implements ViewBinding, whose only shown contract is getRoot; every other view is reached
 * through the public final fields, which are assigned once in the constructor and never reassigned
 * afterwards.
 */
public final class WallpaperSettingsBinding implements ViewBinding {
  /**
   * Not found by id: bind casts the view it was given, so a root of any other class fails with
   * ClassCastException before the constructor runs.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Wraps the first view bind looks up; a missing one ends the search immediately, so its id is
   * reported ahead of any other absent view.
   */
  @NonNull
  public final IncludedLayoutBinding addImageLayout;

  /**
   * Second lookup, built by the same IncludedLayoutBinding.bind as addImageLayout, so both fields
   * expose one nested binding type over two different ids.
   */
  @NonNull
  public final IncludedLayoutBinding uploadBackgroundLayout;

  @NonNull
  public final LinearLayout targetStepsContainer;

  /**
   * Only a reference; this class sets no adapter or layout manager on this or any other
   * RecyclerView field, so the caller must supply both before items appear.
   */
  @NonNull
  public final RecyclerView photoList;

  @NonNull
  public final TextView targetDatetimeText;

  @NonNull
  public final LinearLayout targetStepsCaloriesContainer;

  @NonNull
  public final TextView imageCountText;

  @NonNull
  public final LinearLayout shortcutContainer;

  @NonNull
  public final LinearLayout timeFormatContainer;

  @NonNull
  public final LinearLayout selectImageContainer;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final LinearLayout planListContainer;

  @NonNull
  public final LinearLayout intervalContainer;

  @NonNull
  public final LinearLayout textSizeContainer;

  @NonNull
  public final LinearLayout textPositionContainer;

  @NonNull
  public final LinearLayout textOffsetContainer;

  @NonNull
  public final TextView shortcutAppName;

  @NonNull
  public final LinearLayout targetDatetimeContainer;

  @NonNull
  public final RecyclerView imageList;

  @NonNull
  public final LinearLayout eventRepeatContainer;

  @NonNull
  public final LinearLayout backgroundContainer;

  @NonNull
  public final RecyclerView planList;

  @NonNull
  public final RecyclerView backgroundList;

  /**
   * Typed as AppCompatEditText, so the lookup in bind is cast to that class; a plain EditText
   * under the same id would fail there with ClassCastException.
   */
  @NonNull
  public final AppCompatEditText targetStepsInput;

  @NonNull
  public final ImageView shortcutIconButton;

  @NonNull
  public final TextView intervalText;

  /**
   * A ConstraintLayout, not a Button; it is filled from container1, the first of the three
   * ConstraintLayout lookups in bind.
   */
  @NonNull
  public final ConstraintLayout lockedApplyButton;

  @NonNull
  public final ImageView targetDatetimeButton;

  @NonNull
  public final TextView eventRepeatText;

  /**
   * label6 through label12 keep the parameter names bind gives them, while label1 to label5 are
   * stored under other names such as targetDatetimeText and imageCountText.
   */
  @NonNull
  public final TextView label6;

  @NonNull
  public final LinearLayout textColorContainer;

  @NonNull
  public final RecyclerView textColorList;

  @NonNull
  public final RecyclerView fontList;

  @NonNull
  public final LinearLayout fontContainer;

  @NonNull
  public final LinearLayout frameContainer;

  /**
   * Filled from container2; it shares the ConstraintLayout type with lockedApplyButton and
   * shortcutAppButton, so only lookup order tells the three apart in bind.
   */
  @NonNull
  public final ConstraintLayout applyButton;

  @NonNull
  public final TextView label7;

  @NonNull
  public final TextView label8;

  @NonNull
  public final LinearLayout timeFormatSwitchLayout;

  /**
   * A SwitchCompat filled from the parameter toggleSwitch; the other two-state control,
   * transparentBackgroundSwitch, is a different class.
   */
  @NonNull
  public final SwitchCompat hideAppIconSwitch;

  /**
   * The editGroup fields take section20 through section28 in order, and the numbering skips 3 and
   * 9, so each suffix does not match its parameter's position.
   */
  @NonNull
  public final LinearLayout editGroup1;

  @NonNull
  public final TextView label9;

  @NonNull
  public final LinearLayout editGroup2;

  @NonNull
  public final AppCompatEditText targetCaloriesInput;

  @NonNull
  public final LinearLayout editGroup4;

  @NonNull
  public final TextView label10;

  @NonNull
  public final LinearLayout editGroup5;

  @NonNull
  public final LinearLayout editGroup6;

  @NonNull
  public final LinearLayout editGroup7;

  @NonNull
  public final AppCompatEditText nameInput;

  @NonNull
  public final LinearLayout editGroup8;

  @NonNull
  public final TextView label11;

  @NonNull
  public final LinearLayout editGroup10;

  @NonNull
  public final RecyclerView frameList;

  @NonNull
  public final ConstraintLayout shortcutAppButton;

  @NonNull
  public final LinearLayout editGroup11;

  @NonNull
  public final AppCompatSeekBar textSizeSeekBar;

  /**
   * Filled from section29, the LinearLayout looked up between textSizeSeekBar and
   * textPositionSeekBar.
   */
  @NonNull
  public final LinearLayout hiddenForSmallView;

  @NonNull
  public final AppCompatSeekBar textPositionSeekBar;

  @NonNull
  public final LinearLayout timeSwitchUnsupportedView;

  @NonNull
  public final AppCompatSeekBar textOffsetSeekBar;

  @NonNull
  public final AppCompatEditText textInput;

  @NonNull
  public final ImageView clearFrameButton;

  /**
   * Stored from option1, the RadioButton found just before option2; bind checks no parent–child
   * link between these buttons and timeFormatGroup.
   */
  @NonNull
  public final RadioButton hour24Button;

  @NonNull
  public final RadioButton option2;

  @NonNull
  public final LinearLayout section31;

  /**
   * Filled from optionGroup1; optionGroup2 keeps its parameter name, so the two RadioGroup fields
   * follow different naming.
   */
  @NonNull
  public final RadioGroup timeFormatGroup;

  @NonNull
  public final TextView label12;

  @NonNull
  public final LinearLayout section32;

  @NonNull
  public final RadioButton option3;

  @NonNull
  public final RadioButton option4;

  @NonNull
  public final RadioGroup optionGroup2;

  @NonNull
  public final LinearLayout section33;

  /**
   * A ToggleButton rather than a SwitchCompat; it is the last view bind looks up, so its id is
   * reported only when every earlier id is present.
   */
  @NonNull
  public final ToggleButton transparentBackgroundSwitch;

  public WallpaperSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludedLayoutBinding include1, @NonNull IncludedLayoutBinding include2,
      @NonNull LinearLayout section1, @NonNull RecyclerView list1, @NonNull TextView label1,
      @NonNull LinearLayout section2, @NonNull TextView label2, @NonNull LinearLayout section3,
      @NonNull LinearLayout section4, @NonNull LinearLayout section5,
      @NonNull LinearLayout section6, @NonNull LinearLayout section7,
      @NonNull LinearLayout section8, @NonNull LinearLayout section9,
      @NonNull LinearLayout section10, @NonNull LinearLayout section11,
      @NonNull LinearLayout section12, @NonNull TextView label3,
      @NonNull LinearLayout section13, @NonNull RecyclerView list2,
      @NonNull LinearLayout section14, @NonNull LinearLayout section15,
      @NonNull RecyclerView list3, @NonNull RecyclerView list4,
      @NonNull AppCompatEditText input1, @NonNull ImageView icon1, @NonNull TextView label4,
      @NonNull ConstraintLayout container1, @NonNull ImageView icon2, @NonNull TextView label5,
      @NonNull TextView label6, @NonNull LinearLayout section16, @NonNull RecyclerView list5,
      @NonNull RecyclerView list6, @NonNull LinearLayout section17,
      @NonNull LinearLayout section18, @NonNull ConstraintLayout container2,
      @NonNull TextView label7, @NonNull TextView label8, @NonNull LinearLayout section19,
      @NonNull SwitchCompat toggleSwitch, @NonNull LinearLayout section20,
      @NonNull TextView label9, @NonNull LinearLayout section21,
      @NonNull AppCompatEditText input2, @NonNull LinearLayout section22,
      @NonNull TextView label10, @NonNull LinearLayout section23,
      @NonNull LinearLayout section24, @NonNull LinearLayout section25,
      @NonNull AppCompatEditText input3, @NonNull LinearLayout section26,
      @NonNull TextView label11, @NonNull LinearLayout section27, @NonNull RecyclerView list7,
      @NonNull ConstraintLayout container3, @NonNull LinearLayout section28,
      @NonNull AppCompatSeekBar slider1, @NonNull LinearLayout section29,
      @NonNull AppCompatSeekBar slider2, @NonNull LinearLayout section30,
      @NonNull AppCompatSeekBar slider3, @NonNull AppCompatEditText input4,
      @NonNull ImageView icon3, @NonNull RadioButton option1, @NonNull RadioButton option2,
      @NonNull LinearLayout section31, @NonNull RadioGroup optionGroup1,
      @NonNull TextView label12, @NonNull LinearLayout section32, @NonNull RadioButton option3,
      @NonNull RadioButton option4, @NonNull RadioGroup optionGroup2,
      @NonNull LinearLayout section33, @NonNull ToggleButton toggleButton) {
    // The root is stored first, but its only link to the views below is that bind found them under
    // it; the constructor does not check that they belong to this root.
    this.rootLayout = rootView;
    this.addImageLayout = include1;
    this.uploadBackgroundLayout = include2;
    this.targetStepsContainer = section1;
    this.photoList = list1;
    this.targetDatetimeText = label1;
    this.targetStepsCaloriesContainer = section2;
    this.imageCountText = label2;
    this.shortcutContainer = section3;
    this.timeFormatContainer = section4;
    this.selectImageContainer = section5;
    this.nameContainer = section6;
    this.textContainer = section7;
    this.planListContainer = section8;
    this.intervalContainer = section9;
    this.textSizeContainer = section10;
    this.textPositionContainer = section11;
    this.textOffsetContainer = section12;
    this.shortcutAppName = label3;
    this.targetDatetimeContainer = section13;
    this.imageList = list2;
    this.eventRepeatContainer = section14;
    this.backgroundContainer = section15;
    this.planList = list3;
    this.backgroundList = list4;
    this.targetStepsInput = input1;
    this.shortcutIconButton = icon1;
    this.intervalText = label4;
    this.lockedApplyButton = container1;
    this.targetDatetimeButton = icon2;
    this.eventRepeatText = label5;
    this.label6 = label6;
    this.textColorContainer = section16;
    this.textColorList = list5;
    this.fontList = list6;
    this.fontContainer = section17;
    this.frameContainer = section18;
    this.applyButton = container2;
    this.label7 = label7;
    this.label8 = label8;
    this.timeFormatSwitchLayout = section19;
    this.hideAppIconSwitch = toggleSwitch;
    this.editGroup1 = section20;
    this.label9 = label9;
    this.editGroup2 = section21;
    this.targetCaloriesInput = input2;
    this.editGroup4 = section22;
    this.label10 = label10;
    this.editGroup5 = section23;
    this.editGroup6 = section24;
    this.editGroup7 = section25;
    this.nameInput = input3;
    this.editGroup8 = section26;
    this.label11 = label11;
    this.editGroup10 = section27;
    this.frameList = list7;
    this.shortcutAppButton = container3;
    this.editGroup11 = section28;
    this.textSizeSeekBar = slider1;
    this.hiddenForSmallView = section29;
    this.textPositionSeekBar = slider2;
    this.timeSwitchUnsupportedView = section30;
    this.textOffsetSeekBar = slider3;
    this.textInput = input4;
    this.clearFrameButton = icon3;
    // hour24Button and timeFormatGroup take option1 and optionGroup1, while option2 keeps its
    // name, so the renaming lives only in these assignments.
    this.hour24Button = option1;
    this.option2 = option2;
    this.section31 = section31;
    this.timeFormatGroup = optionGroup1;
    this.label12 = label12;
    this.section32 = section32;
    this.option3 = option3;
    this.option4 = option4;
    this.optionGroup2 = optionGroup2;
    this.section33 = section33;
    this.transparentBackgroundSwitch = toggleButton;
  }

  /**
   * Returns the field set from bind's rootView; the cast there does not copy, so this is the very
   * object that was inflated or passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Attaching is split from inflation: the parent, when given, only supplies layout parameters,
   * and addView does the attaching afterwards, so bind always receives the inflated layout's own
   * root.
   */
  @NonNull
  public static WallpaperSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root; with true LayoutInflater would
    // return the parent instead, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.Z59xbw34mp, parent, false);
    // parent is @Nullable but must be non-null here; null with attachToParent true throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when attaching was requested the binding is built on a view that
    // already has a parent.
    return bind(root);
  }

  /**
   * No parent, so the inflated root gets no layout parameters from a container and is left
   * unattached for the caller to add.
   */
  @NonNull
  public static WallpaperSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Looks up each required view under rootView in a fixed order and builds the binding only when
   * every one is present. Nothing is kept between calls, so binding the same root twice yields two
   * instances holding the same views.
   */
  @NonNull
  public static WallpaperSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the id of the failing lookup is still in scope after a
    // break.
    int id;
    // Any break jumps past the return to the throw below; the block cannot finish normally because
    // its last statement returns.
    missingId: {
      // Each id is stored before its lookup, so when a lookup returns null, id already names that
      // view. Example: if the first two lookups succeed and the third fails, id holds the third id
      // and the message names it.
      id = R.id.ngci;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when nothing under it has the id.
      View include1View = ViewBindings.findChildViewById(rootView, id);
      if (include1View == null) {
        break missingId;
      }
      // The nested binding is built only after the null check, so IncludedLayoutBinding.bind never
      // receives null from this path.
      IncludedLayoutBinding include1 = IncludedLayoutBinding.bind(include1View);

      id = R.id.rsu0xv9t3wqn;
      View include2View = ViewBindings.findChildViewById(rootView, id);
      if (include2View == null) {
        break missingId;
      }
      IncludedLayoutBinding include2 = IncludedLayoutBinding.bind(include2View);

      id = R.id.n3;
      // findChildViewById is generic, so the result is cast to LinearLayout at this assignment; a
      // view of another class under this id throws ClassCastException here, not the missing-view
      // error.
      LinearLayout section1 = ViewBindings.findChildViewById(rootView, id);
      if (section1 == null) {
        break missingId;
      }

      id = R.id.belralia;
      RecyclerView list1 = ViewBindings.findChildViewById(rootView, id);
      if (list1 == null) {
        break missingId;
      }

      id = R.id.a7t40r9ds1xg;
      TextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.jvsgec1ya;
      LinearLayout section2 = ViewBindings.findChildViewById(rootView, id);
      if (section2 == null) {
        break missingId;
      }

      id = R.id.nk9w0iauj;
      TextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.ht;
      LinearLayout section3 = ViewBindings.findChildViewById(rootView, id);
      if (section3 == null) {
        break missingId;
      }

      id = R.id.ud7zxhr2e;
      LinearLayout section4 = ViewBindings.findChildViewById(rootView, id);
      if (section4 == null) {
        break missingId;
      }

      id = R.id.ec8;
      LinearLayout section5 = ViewBindings.findChildViewById(rootView, id);
      if (section5 == null) {
        break missingId;
      }

      id = R.id.ondwp;
      LinearLayout section6 = ViewBindings.findChildViewById(rootView, id);
      if (section6 == null) {
        break missingId;
      }

      id = R.id.xf6r1mnb0gq;
      LinearLayout section7 = ViewBindings.findChildViewById(rootView, id);
      if (section7 == null) {
        break missingId;
      }

      id = R.id.hZb6fc70;
      LinearLayout section8 = ViewBindings.findChildViewById(rootView, id);
      if (section8 == null) {
        break missingId;
      }

      id = R.id.z1nr9sZ0b8d;
      LinearLayout section9 = ViewBindings.findChildViewById(rootView, id);
      if (section9 == null) {
        break missingId;
      }

      id = R.id.mf13t5y9zb2;
      LinearLayout section10 = ViewBindings.findChildViewById(rootView, id);
      if (section10 == null) {
        break missingId;
      }

      id = R.id.thwa5j1m2okn;
      LinearLayout section11 = ViewBindings.findChildViewById(rootView, id);
      if (section11 == null) {
        break missingId;
      }

      id = R.id.Zia;
      LinearLayout section12 = ViewBindings.findChildViewById(rootView, id);
      if (section12 == null) {
        break missingId;
      }

      id = R.id.ioj8;
      TextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.w4rpq0suzfa;
      LinearLayout section13 = ViewBindings.findChildViewById(rootView, id);
      if (section13 == null) {
        break missingId;
      }

      id = R.id.qke508wabl3y;
      RecyclerView list2 = ViewBindings.findChildViewById(rootView, id);
      if (list2 == null) {
        break missingId;
      }

      id = R.id.ci2zpq31y5rl;
      LinearLayout section14 = ViewBindings.findChildViewById(rootView, id);
      if (section14 == null) {
        break missingId;
      }

      id = R.id.tn0Z1xjus2q;
      LinearLayout section15 = ViewBindings.findChildViewById(rootView, id);
      if (section15 == null) {
        break missingId;
      }

      id = R.id.yj;
      RecyclerView list3 = ViewBindings.findChildViewById(rootView, id);
      if (list3 == null) {
        break missingId;
      }

      id = R.id.k5rzea02no68;
      RecyclerView list4 = ViewBindings.findChildViewById(rootView, id);
      if (list4 == null) {
        break missingId;
      }

      id = R.id.zkh;
      AppCompatEditText input1 = ViewBindings.findChildViewById(rootView, id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.quaronia;
      ImageView icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.q4;
      TextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.k4c0wf;
      ConstraintLayout container1 = ViewBindings.findChildViewById(rootView, id);
      if (container1 == null) {
        break missingId;
      }

      id = R.id.p1bolhtsjeax;
      ImageView icon2 = ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = R.id.enuc54kdg;
      TextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.ux9as;
      TextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.erod08pthv;
      LinearLayout section16 = ViewBindings.findChildViewById(rootView, id);
      if (section16 == null) {
        break missingId;
      }

      id = R.id.kwxpd6;
      RecyclerView list5 = ViewBindings.findChildViewById(rootView, id);
      if (list5 == null) {
        break missingId;
      }

      id = R.id.uap7fv3sl5j;
      RecyclerView list6 = ViewBindings.findChildViewById(rootView, id);
      if (list6 == null) {
        break missingId;
      }

      id = R.id.bxk4da0;
      LinearLayout section17 = ViewBindings.findChildViewById(rootView, id);
      if (section17 == null) {
        break missingId;
      }

      id = R.id.dnhqZ;
      LinearLayout section18 = ViewBindings.findChildViewById(rootView, id);
      if (section18 == null) {
        break missingId;
      }

      id = R.id.pv9fwyo6e0ni;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.td0ehuZ;
      TextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      id = R.id.vsgjhl1;
      TextView label8 = ViewBindings.findChildViewById(rootView, id);
      if (label8 == null) {
        break missingId;
      }

      id = R.id.shu;
      LinearLayout section19 = ViewBindings.findChildViewById(rootView, id);
      if (section19 == null) {
        break missingId;
      }

      id = R.id.q0ikc5brl;
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = R.id.n7;
      LinearLayout section20 = ViewBindings.findChildViewById(rootView, id);
      if (section20 == null) {
        break missingId;
      }

      id = R.id.z9326dqfg;
      TextView label9 = ViewBindings.findChildViewById(rootView, id);
      if (label9 == null) {
        break missingId;
      }

      id = R.id.ge1lsdm;
      LinearLayout section21 = ViewBindings.findChildViewById(rootView, id);
      if (section21 == null) {
        break missingId;
      }

      id = R.id.dca;
      AppCompatEditText input2 = ViewBindings.findChildViewById(rootView, id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.x9fl;
      LinearLayout section22 = ViewBindings.findChildViewById(rootView, id);
      if (section22 == null) {
        break missingId;
      }

      id = R.id.w7zbqoZr;
      TextView label10 = ViewBindings.findChildViewById(rootView, id);
      if (label10 == null) {
        break missingId;
      }

      id = R.id.nky;
      LinearLayout section23 = ViewBindings.findChildViewById(rootView, id);
      if (section23 == null) {
        break missingId;
      }

      id = R.id.jhoat45x2d;
      LinearLayout section24 = ViewBindings.findChildViewById(rootView, id);
      if (section24 == null) {
        break missingId;
      }

      id = R.id.m30j1ciu;
      LinearLayout section25 = ViewBindings.findChildViewById(rootView, id);
      if (section25 == null) {
        break missingId;
      }

      id = R.id.y92o;
      AppCompatEditText input3 = ViewBindings.findChildViewById(rootView, id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.j23lc;
      LinearLayout section26 = ViewBindings.findChildViewById(rootView, id);
      if (section26 == null) {
        break missingId;
      }

      id = R.id.mizn1b9;
      TextView label11 = ViewBindings.findChildViewById(rootView, id);
      if (label11 == null) {
        break missingId;
      }

      id = R.id.b9sfZxio3r24;
      LinearLayout section27 = ViewBindings.findChildViewById(rootView, id);
      if (section27 == null) {
        break missingId;
      }

      id = R.id.qt1brdc25;
      RecyclerView list7 = ViewBindings.findChildViewById(rootView, id);
      if (list7 == null) {
        break missingId;
      }

      id = R.id.rskt5c;
      ConstraintLayout container3 = ViewBindings.findChildViewById(rootView, id);
      if (container3 == null) {
        break missingId;
      }

      id = R.id.g3wzmf9;
      LinearLayout section28 = ViewBindings.findChildViewById(rootView, id);
      if (section28 == null) {
        break missingId;
      }

      id = R.id.zdm1wfcb;
      AppCompatSeekBar slider1 = ViewBindings.findChildViewById(rootView, id);
      if (slider1 == null) {
        break missingId;
      }

      id = R.id.xab6;
      LinearLayout section29 = ViewBindings.findChildViewById(rootView, id);
      if (section29 == null) {
        break missingId;
      }

      id = R.id.rklusd89vb4;
      AppCompatSeekBar slider2 = ViewBindings.findChildViewById(rootView, id);
      if (slider2 == null) {
        break missingId;
      }

      id = R.id.noym74x3Z;
      LinearLayout section30 = ViewBindings.findChildViewById(rootView, id);
      if (section30 == null) {
        break missingId;
      }

      id = R.id.Zuzk6qv5;
      AppCompatSeekBar slider3 = ViewBindings.findChildViewById(rootView, id);
      if (slider3 == null) {
        break missingId;
      }

      id = R.id.aq6Z0svr;
      AppCompatEditText input4 = ViewBindings.findChildViewById(rootView, id);
      if (input4 == null) {
        break missingId;
      }

      id = R.id.lw1fqz5Z2;
      ImageView icon3 = ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = R.id.e2i56;
      // option1 becomes hour24Button only in the constructor; bind keeps the parameter names
      // throughout.
      RadioButton option1 = ViewBindings.findChildViewById(rootView, id);
      if (option1 == null) {
        break missingId;
      }

      id = R.id.n4db;
      RadioButton option2 = ViewBindings.findChildViewById(rootView, id);
      if (option2 == null) {
        break missingId;
      }

      id = R.id.walqf;
      LinearLayout section31 = ViewBindings.findChildViewById(rootView, id);
      if (section31 == null) {
        break missingId;
      }

      id = R.id.gj;
      RadioGroup optionGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup1 == null) {
        break missingId;
      }

      id = R.id.ixp9hoq;
      TextView label12 = ViewBindings.findChildViewById(rootView, id);
      if (label12 == null) {
        break missingId;
      }

      id = R.id.yZwv8u0dm3;
      LinearLayout section32 = ViewBindings.findChildViewById(rootView, id);
      if (section32 == null) {
        break missingId;
      }

      id = R.id.v7t5gb;
      RadioButton option3 = ViewBindings.findChildViewById(rootView, id);
      if (option3 == null) {
        break missingId;
      }

      id = R.id.voykxj;
      RadioButton option4 = ViewBindings.findChildViewById(rootView, id);
      if (option4 == null) {
        break missingId;
      }

      id = R.id.tijsl17;
      RadioGroup optionGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (optionGroup2 == null) {
        break missingId;
      }

      id = R.id.xm3;
      LinearLayout section33 = ViewBindings.findChildViewById(rootView, id);
      if (section33 == null) {
        break missingId;
      }

      id = R.id.xck85ji70;
      // Last lookup; every view above it is required too, so no partial binding is ever returned.
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The cast of rootView is checked by no lookup, so a
      // root of another class throws ClassCastException here even after all views were found; the
      // arguments follow the constructor's parameter order exactly.
      return new WallpaperSettingsBinding((LinearLayout) rootView, include1, include2,
          section1, list1, label1, section2, label2, section3, section4, section5, section6,
          section7, section8, section9, section10, section11, section12, label3, section13,
          list2, section14, section15, list3, list4, input1, icon1, label4, container1, icon2,
          label5, label6, section16, list5, list6, section17, section18, container2, label7,
          label8, section19, toggleSwitch, section20, label9, section21, input2, section22,
          label10, section23, section24, section25, input3, section26, label11, section27,
          list7, container3, section28, slider1, section29, slider2, section30, slider3,
          input4, icon3, option1, option2, section31, optionGroup1, label12, section32,
          option3, option4, optionGroup2, section33, toggleButton);
    }
    // getResourceName turns the stored int id into its package:type/name form; for an id unknown
    // to these resources it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws rather than returning null, so a caller never receives a binding with an
    // unset field from this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
