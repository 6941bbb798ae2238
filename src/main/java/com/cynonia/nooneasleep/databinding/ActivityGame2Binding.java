/*
 * Gives typed field access to the views of the activity_game2 layout. The inflate methods build
 * the view tree from that layout and pass its root to bind. bind looks up each view id below that
 * root once and hands every result to the private constructor. The fields are final, so a binding
 * never reflects views that are added or replaced later. bind accepts a lookup that finds nothing
 * and stores null, so any view field may be null and a caller must check it before use, while
 * getRoot returns the view that bind was given.
 */
package com.cynonia.nooneasleep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynonia.nooneasleep.R;

public final class ActivityGame2Binding implements ViewBinding {
  /**
   * The view handed to bind, kept so getRoot can return it; it is the only field that is not the
   * result of an id lookup and the only one marked non-null.
   */
  @NonNull
  private final View rootView;

  /**
   * Each view field is set in bind from the id of the same name and is null when the inflated
   * layout has no view with that id. The fields, the constructor parameters and the bind arguments
   * all follow one order, so a new view must be added at the same place in all three.
   */
  @Nullable
  public final LinearLayout alignment;

  @Nullable
  public final RelativeLayout announcement;

  @Nullable
  public final ScrollView backScroll;

  @Nullable
  public final ImageView background;

  @Nullable
  public final RelativeLayout character;

  @Nullable
  public final TextView close;

  @Nullable
  public final LinearLayout companies;

  @Nullable
  public final TextView company;

  @Nullable
  public final ImageView cover;

  @Nullable
  public final TextView date;

  @Nullable
  public final ImageView death;

  /**
   * A LinearLayout, while death above is an ImageView; the two ids refer to separate views of
   * different types.
   */
  @Nullable
  public final LinearLayout death1;

  @Nullable
  public final ScrollView deathList;

  @Nullable
  public final LinearLayout deathMessage;

  @Nullable
  public final LinearLayout debate;

  @Nullable
  public final LinearLayout endList;

  @Nullable
  public final TextView equip;

  @Nullable
  public final TextView evil;

  @Nullable
  public final TextView feature;

  @Nullable
  public final LinearLayout featureBar;

  @Nullable
  public final TextView gameLog;

  @Nullable
  public final TextView games;

  @Nullable
  public final TextView good;

  @Nullable
  public final TextView guilty;

  @Nullable
  public final TextView innocent;

  /**
   * input is the only EditText bound here, and pick, send, skill and turn are the only Buttons; if
   * a lookup for any of these finds a widget of another type, bind throws instead of storing null.
   */
  @Nullable
  public final EditText input;

  @Nullable
  public final LinearLayout inputBar;

  @Nullable
  public final TextView judgeLocation;

  @Nullable
  public final TextView marks;

  @Nullable
  public final TextView menu;

  @Nullable
  public final RelativeLayout menuBar;

  @Nullable
  public final LinearLayout menuContent;

  @Nullable
  public final LinearLayout menuList;

  @Nullable
  public final LinearLayout messages;

  @Nullable
  public final TextView neutral;

  @Nullable
  public final Button pick;

  @Nullable
  public final TextView playerAchievements;

  @Nullable
  public final TextView playerState;

  @Nullable
  public final LinearLayout players;

  @Nullable
  public final TextView quit;

  @Nullable
  public final RelativeLayout rightBar;

  @Nullable
  public final TextView role;

  @Nullable
  public final LinearLayout roleBar;

  @Nullable
  public final TextView selected;

  @Nullable
  public final Button send;

  @Nullable
  public final Button skill;

  @Nullable
  public final ScrollView talks;

  @Nullable
  public final TextView target;

  @Nullable
  public final LinearLayout targetBar;

  @Nullable
  public final TextView task;

  @Nullable
  public final LinearLayout taskBar;

  @Nullable
  public final TextView time;

  @Nullable
  public final LinearLayout toolbar;

  @Nullable
  public final Button turn;

  @Nullable
  public final TextView victory;

  @Nullable
  public final TextView wins;

  /**
   * Private, so bind is the only way to build one. The parameters are matched by position only,
   * and many share a type, so swapped arguments still compile: passing company where close is
   * expected would put the company view in the close field with no error.
   */
  private ActivityGame2Binding(@NonNull View rootView, @Nullable LinearLayout alignment,
      @Nullable RelativeLayout announcement, @Nullable ScrollView backScroll,
      @Nullable ImageView background, @Nullable RelativeLayout character, @Nullable TextView close,
      @Nullable LinearLayout companies, @Nullable TextView company, @Nullable ImageView cover,
      @Nullable TextView date, @Nullable ImageView death, @Nullable LinearLayout death1,
      @Nullable ScrollView deathList, @Nullable LinearLayout deathMessage,
      @Nullable LinearLayout debate, @Nullable LinearLayout endList, @Nullable TextView equip,
      @Nullable TextView evil, @Nullable TextView feature, @Nullable LinearLayout featureBar,
      @Nullable TextView gameLog, @Nullable TextView games, @Nullable TextView good,
      @Nullable TextView guilty, @Nullable TextView innocent, @Nullable EditText input,
      @Nullable LinearLayout inputBar, @Nullable TextView judgeLocation, @Nullable TextView marks,
      @Nullable TextView menu, @Nullable RelativeLayout menuBar, @Nullable LinearLayout menuContent,
      @Nullable LinearLayout menuList, @Nullable LinearLayout messages, @Nullable TextView neutral,
      @Nullable Button pick, @Nullable TextView playerAchievements, @Nullable TextView playerState,
      @Nullable LinearLayout players, @Nullable TextView quit, @Nullable RelativeLayout rightBar,
      @Nullable TextView role, @Nullable LinearLayout roleBar, @Nullable TextView selected,
      @Nullable Button send, @Nullable Button skill, @Nullable ScrollView talks,
      @Nullable TextView target, @Nullable LinearLayout targetBar, @Nullable TextView task,
      @Nullable LinearLayout taskBar, @Nullable TextView time, @Nullable LinearLayout toolbar,
      @Nullable Button turn, @Nullable TextView victory, @Nullable TextView wins) {
    // Only stores the references; no view is changed, checked or attached here.
    this.rootView = rootView;
    this.alignment = alignment;
    this.announcement = announcement;
    this.backScroll = backScroll;
    this.background = background;
    this.character = character;
    this.close = close;
    this.companies = companies;
    this.company = company;
    this.cover = cover;
    this.date = date;
    this.death = death;
    this.death1 = death1;
    this.deathList = deathList;
    this.deathMessage = deathMessage;
    this.debate = debate;
    this.endList = endList;
    this.equip = equip;
    this.evil = evil;
    this.feature = feature;
    this.featureBar = featureBar;
    this.gameLog = gameLog;
    this.games = games;
    this.good = good;
    this.guilty = guilty;
    this.innocent = innocent;
    this.input = input;
    this.inputBar = inputBar;
    this.judgeLocation = judgeLocation;
    this.marks = marks;
    this.menu = menu;
    this.menuBar = menuBar;
    this.menuContent = menuContent;
    this.menuList = menuList;
    this.messages = messages;
    this.neutral = neutral;
    this.pick = pick;
    this.playerAchievements = playerAchievements;
    this.playerState = playerState;
    this.players = players;
    this.quit = quit;
    this.rightBar = rightBar;
    this.role = role;
    this.roleBar = roleBar;
    this.selected = selected;
    this.send = send;
    this.skill = skill;
    this.talks = talks;
    this.target = target;
    this.targetBar = targetBar;
    this.task = task;
    this.taskBar = taskBar;
    this.time = time;
    this.toolbar = toolbar;
    this.turn = turn;
    this.victory = victory;
    this.wins = wins;
  }

  /**
   * Typed as plain View because bind takes any View as its root and never looks the root itself up
   * by id.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the new tree stays
   * detached until the caller places it.
   */
  @NonNull
  public static ActivityGame2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a fresh tree from activity_game2 on each call, so two calls give two bindings over
   * separate sets of views.
   */
  @NonNull
  public static ActivityGame2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, LayoutInflater returns the layout's own root instead of the
    // parent, and that root is the view bind must search; a given parent still supplies the layout
    // params for it.
    View root = inflater.inflate(R.layout.activity_game2, parent, false);
    // Attaching is done by hand after inflation. A true flag needs a non-null parent, since
    // addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Never fails for a missing view, because each absent id just leaves its field null. It can
   * still throw ClassCastException when a view with one of these ids has a different type from its
   * field, because the generic result of findChildViewById is cast on assignment.
   */
  @NonNull
  public static ActivityGame2Binding bind(@NonNull View rootView) {
    // findChildViewById searches each direct child's subtree in order and returns the first match,
    // so a duplicated id resolves to the view in the earliest child. The root itself is never
    // matched, and if the root is not a ViewGroup, every lookup gives null.
    LinearLayout alignment = ViewBindings.findChildViewById(rootView, R.id.alignment);
    RelativeLayout announcement = ViewBindings.findChildViewById(rootView, R.id.announcement);
    ScrollView backScroll = ViewBindings.findChildViewById(rootView, R.id.backScroll);
    ImageView background = ViewBindings.findChildViewById(rootView, R.id.background);
    RelativeLayout character = ViewBindings.findChildViewById(rootView, R.id.character);
    TextView close = ViewBindings.findChildViewById(rootView, R.id.close);
    LinearLayout companies = ViewBindings.findChildViewById(rootView, R.id.companies);
    TextView company = ViewBindings.findChildViewById(rootView, R.id.company);
    ImageView cover = ViewBindings.findChildViewById(rootView, R.id.cover);
    TextView date = ViewBindings.findChildViewById(rootView, R.id.date);
    ImageView death = ViewBindings.findChildViewById(rootView, R.id.death);
    LinearLayout death1 = ViewBindings.findChildViewById(rootView, R.id.death1);
    ScrollView deathList = ViewBindings.findChildViewById(rootView, R.id.deathList);
    LinearLayout deathMessage = ViewBindings.findChildViewById(rootView, R.id.deathMessage);
    LinearLayout debate = ViewBindings.findChildViewById(rootView, R.id.debate);
    LinearLayout endList = ViewBindings.findChildViewById(rootView, R.id.endList);
    TextView equip = ViewBindings.findChildViewById(rootView, R.id.equip);
    TextView evil = ViewBindings.findChildViewById(rootView, R.id.evil);
    TextView feature = ViewBindings.findChildViewById(rootView, R.id.feature);
    LinearLayout featureBar = ViewBindings.findChildViewById(rootView, R.id.featureBar);
    TextView gameLog = ViewBindings.findChildViewById(rootView, R.id.gameLog);
    TextView games = ViewBindings.findChildViewById(rootView, R.id.games);
    TextView good = ViewBindings.findChildViewById(rootView, R.id.good);
    TextView guilty = ViewBindings.findChildViewById(rootView, R.id.guilty);
    TextView innocent = ViewBindings.findChildViewById(rootView, R.id.innocent);
    EditText input = ViewBindings.findChildViewById(rootView, R.id.input);
    LinearLayout inputBar = ViewBindings.findChildViewById(rootView, R.id.inputBar);
    TextView judgeLocation = ViewBindings.findChildViewById(rootView, R.id.judgeLocation);
    TextView marks = ViewBindings.findChildViewById(rootView, R.id.marks);
    TextView menu = ViewBindings.findChildViewById(rootView, R.id.menu);
    RelativeLayout menuBar = ViewBindings.findChildViewById(rootView, R.id.menuBar);
    LinearLayout menuContent = ViewBindings.findChildViewById(rootView, R.id.menuContent);
    LinearLayout menuList = ViewBindings.findChildViewById(rootView, R.id.menuList);
    LinearLayout messages = ViewBindings.findChildViewById(rootView, R.id.messages);
    TextView neutral = ViewBindings.findChildViewById(rootView, R.id.neutral);
    Button pick = ViewBindings.findChildViewById(rootView, R.id.pick);
    TextView playerAchievements = ViewBindings.findChildViewById(rootView, R.id.playerAchievements);
    TextView playerState = ViewBindings.findChildViewById(rootView, R.id.playerState);
    LinearLayout players = ViewBindings.findChildViewById(rootView, R.id.players);
    TextView quit = ViewBindings.findChildViewById(rootView, R.id.quit);
    RelativeLayout rightBar = ViewBindings.findChildViewById(rootView, R.id.rightBar);
    TextView role = ViewBindings.findChildViewById(rootView, R.id.role);
    LinearLayout roleBar = ViewBindings.findChildViewById(rootView, R.id.roleBar);
    TextView selected = ViewBindings.findChildViewById(rootView, R.id.selected);
    Button send = ViewBindings.findChildViewById(rootView, R.id.send);
    Button skill = ViewBindings.findChildViewById(rootView, R.id.skill);
    ScrollView talks = ViewBindings.findChildViewById(rootView, R.id.talks);
    TextView target = ViewBindings.findChildViewById(rootView, R.id.target);
    LinearLayout targetBar = ViewBindings.findChildViewById(rootView, R.id.targetBar);
    TextView task = ViewBindings.findChildViewById(rootView, R.id.task);
    LinearLayout taskBar = ViewBindings.findChildViewById(rootView, R.id.taskBar);
    TextView time = ViewBindings.findChildViewById(rootView, R.id.time);
    LinearLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
    Button turn = ViewBindings.findChildViewById(rootView, R.id.turn);
    TextView victory = ViewBindings.findChildViewById(rootView, R.id.victory);
    TextView wins = ViewBindings.findChildViewById(rootView, R.id.wins);

    // The argument list repeats the constructor's parameter order exactly; a mismatch between
    // neighbours of the same type would only show up as the wrong view in a field.
    return new ActivityGame2Binding(rootView, alignment, announcement, backScroll, background,
        character, close, companies, company, cover, date, death, death1, deathList, deathMessage,
        debate, endList, equip, evil, feature, featureBar, gameLog, games, good, guilty, innocent,
        input, inputBar, judgeLocation, marks, menu, menuBar, menuContent, menuList, messages,
        neutral, pick, playerAchievements, playerState, players, quit, rightBar, role, roleBar,
        selected, send, skill, talks, target, targetBar, task, taskBar, time, toolbar, turn,
        victory, wins);
  }
}
