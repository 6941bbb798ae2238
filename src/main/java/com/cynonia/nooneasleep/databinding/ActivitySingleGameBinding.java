/*
 * Gives typed field access to the views of the activity_single_game layout, with every view
 * required. The inflate methods build the tree and hand its root to bind, which looks up each id
 * in turn inside a labeled block. The first lookup that finds nothing leaves the block early, and
 * the code after it turns the id still held in id into a resource name and throws. Only when every
 * lookup succeeds does bind cast the root to RelativeLayout and build the binding, so no view
 * field of a returned binding is null.
 */
package com.cynonia.nooneasleep.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynonia.nooneasleep.R;

public final class ActivitySingleGameBinding implements ViewBinding {
  /**
   * Kept as RelativeLayout rather than View so getRoot can return the narrower type; bind supplies
   * it by casting the view it is given.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every view field is marked non-null, and bind enforces this: it constructs the binding only
   * after each lookup has returned a view.
   */
  @NonNull
  public final TextView action1;

  @NonNull
  public final TextView action2;

  @NonNull
  public final TextView action3;

  @NonNull
  public final TextView action4;

  @NonNull
  public final TextView actionBack;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final HorizontalScrollView backScroll;

  @NonNull
  public final LinearLayout chat;

  @NonNull
  public final CheckBox chatButton;

  @NonNull
  public final TextView chatText;

  @NonNull
  public final LinearLayout chatView;

  @NonNull
  public final Button chatViewBack;

  @NonNull
  public final Button choice0;

  @NonNull
  public final Button choice1;

  @NonNull
  public final Button choice2;

  @NonNull
  public final Button choice3;

  @NonNull
  public final LinearLayout choices;

  @NonNull
  public final LinearLayout data;

  @NonNull
  public final CheckBox dataButton;

  @NonNull
  public final TextView dataText;

  @NonNull
  public final LinearLayout member;

  @NonNull
  public final CheckBox memberButton;

  @NonNull
  public final TextView memberText;

  @NonNull
  public final RecyclerView messages;

  /**
   * Not found by id: bind sets it to the root view itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout outside;

  @NonNull
  public final LinearLayout phone;

  @NonNull
  public final CheckBox phoneButton;

  @NonNull
  public final RecyclerView phonePage;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final LinearLayout phoneView;

  @NonNull
  public final RecyclerView players;

  @NonNull
  public final TextView popMessage;

  @NonNull
  public final LinearLayout record;

  @NonNull
  public final LinearLayout storyBar;

  @NonNull
  public final TextView storyText;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleBar;

  /**
   * Private, so bind is the only way to build one. The parameters are positional and several share
   * a type, such as the four choice Buttons, so a swapped pair compiles and only shows up as the
   * wrong view in a field.
   */
  private ActivitySingleGameBinding(@NonNull RelativeLayout rootView, @NonNull TextView action1,
      @NonNull TextView action2, @NonNull TextView action3, @NonNull TextView action4,
      @NonNull TextView actionBack, @NonNull ImageView backImage, @NonNull HorizontalScrollView backScroll,
      @NonNull LinearLayout chat, @NonNull CheckBox chatButton, @NonNull TextView chatText,
      @NonNull LinearLayout chatView, @NonNull Button chatViewBack, @NonNull Button choice0,
      @NonNull Button choice1, @NonNull Button choice2, @NonNull Button choice3,
      @NonNull LinearLayout choices, @NonNull LinearLayout data, @NonNull CheckBox dataButton,
      @NonNull TextView dataText, @NonNull LinearLayout member, @NonNull CheckBox memberButton,
      @NonNull TextView memberText, @NonNull RecyclerView messages, @NonNull RelativeLayout outside,
      @NonNull LinearLayout phone, @NonNull CheckBox phoneButton, @NonNull RecyclerView phonePage,
      @NonNull TextView phoneText, @NonNull LinearLayout phoneView, @NonNull RecyclerView players,
      @NonNull TextView popMessage, @NonNull LinearLayout record, @NonNull LinearLayout storyBar,
      @NonNull TextView storyText, @NonNull TextView time, @NonNull TextView title,
      @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.action1 = action1;
    this.action2 = action2;
    this.action3 = action3;
    this.action4 = action4;
    this.actionBack = actionBack;
    this.backImage = backImage;
    this.backScroll = backScroll;
    this.chat = chat;
    this.chatButton = chatButton;
    this.chatText = chatText;
    this.chatView = chatView;
    this.chatViewBack = chatViewBack;
    this.choice0 = choice0;
    this.choice1 = choice1;
    this.choice2 = choice2;
    this.choice3 = choice3;
    this.choices = choices;
    this.data = data;
    this.dataButton = dataButton;
    this.dataText = dataText;
    this.member = member;
    this.memberButton = memberButton;
    this.memberText = memberText;
    this.messages = messages;
    this.outside = outside;
    this.phone = phone;
    this.phoneButton = phoneButton;
    this.phonePage = phonePage;
    this.phoneText = phoneText;
    this.phoneView = phoneView;
    this.players = players;
    this.popMessage = popMessage;
    this.record = record;
    this.storyBar = storyBar;
    this.storyText = storyText;
    this.time = time;
    this.title = title;
    this.titleBar = titleBar;
  }

  /**
   * Returns RelativeLayout, a narrower type than the View the interface declares, which Java
   * allows for an overriding method.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ActivitySingleGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySingleGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, LayoutInflater returns the layout's own root, which is the view
    // bind needs, while a given parent still supplies its layout params. Attaching then happens by
    // hand, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_single_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws instead of returning a partial binding. A missing id ends in a NullPointerException
   * that names it, and a view whose type differs from its field throws ClassCastException at its
   * assignment. A root that is not a ViewGroup makes the very first lookup return null, so the
   * error then names action1.
   */
  @NonNull
  public static ActivitySingleGameBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step. It is set before every lookup so that, when a
    // lookup fails and the block is left, it still names the view that was not found.
    int id;
    // A labeled block, left with break on the first missing view. Its only normal exit is the
    // return at its end, so code after the block runs only on failure.
    missingId: {
      // Lookups run in the same order as the fields, and the first failure stops them, so when
      // several views are absent only the first is reported. If both chat and title were missing,
      // the error would name chat.
      id = R.id.action1;
      TextView action1 = ViewBindings.findChildViewById(rootView, id);
      if (action1 == null) {
        break missingId;
      }

      id = R.id.action2;
      TextView action2 = ViewBindings.findChildViewById(rootView, id);
      if (action2 == null) {
        break missingId;
      }

      id = R.id.action3;
      TextView action3 = ViewBindings.findChildViewById(rootView, id);
      if (action3 == null) {
        break missingId;
      }

      id = R.id.action4;
      TextView action4 = ViewBindings.findChildViewById(rootView, id);
      if (action4 == null) {
        break missingId;
      }

      id = R.id.actionBack;
      TextView actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.backImage;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.backScroll;
      HorizontalScrollView backScroll = ViewBindings.findChildViewById(rootView, id);
      if (backScroll == null) {
        break missingId;
      }

      id = R.id.chat;
      LinearLayout chat = ViewBindings.findChildViewById(rootView, id);
      if (chat == null) {
        break missingId;
      }

      id = R.id.chatButton;
      CheckBox chatButton = ViewBindings.findChildViewById(rootView, id);
      if (chatButton == null) {
        break missingId;
      }

      id = R.id.chatText;
      TextView chatText = ViewBindings.findChildViewById(rootView, id);
      if (chatText == null) {
        break missingId;
      }

      id = R.id.chatView;
      LinearLayout chatView = ViewBindings.findChildViewById(rootView, id);
      if (chatView == null) {
        break missingId;
      }

      id = R.id.chatViewBack;
      Button chatViewBack = ViewBindings.findChildViewById(rootView, id);
      if (chatViewBack == null) {
        break missingId;
      }

      id = R.id.choice0;
      Button choice0 = ViewBindings.findChildViewById(rootView, id);
      if (choice0 == null) {
        break missingId;
      }

      id = R.id.choice1;
      Button choice1 = ViewBindings.findChildViewById(rootView, id);
      if (choice1 == null) {
        break missingId;
      }

      id = R.id.choice2;
      Button choice2 = ViewBindings.findChildViewById(rootView, id);
      if (choice2 == null) {
        break missingId;
      }

      id = R.id.choice3;
      Button choice3 = ViewBindings.findChildViewById(rootView, id);
      if (choice3 == null) {
        break missingId;
      }

      id = R.id.choices;
      LinearLayout choices = ViewBindings.findChildViewById(rootView, id);
      if (choices == null) {
        break missingId;
      }

      id = R.id.data;
      LinearLayout data = ViewBindings.findChildViewById(rootView, id);
      if (data == null) {
        break missingId;
      }

      id = R.id.dataButton;
      CheckBox dataButton = ViewBindings.findChildViewById(rootView, id);
      if (dataButton == null) {
        break missingId;
      }

      id = R.id.dataText;
      TextView dataText = ViewBindings.findChildViewById(rootView, id);
      if (dataText == null) {
        break missingId;
      }

      id = R.id.member;
      LinearLayout member = ViewBindings.findChildViewById(rootView, id);
      if (member == null) {
        break missingId;
      }

      id = R.id.memberButton;
      CheckBox memberButton = ViewBindings.findChildViewById(rootView, id);
      if (memberButton == null) {
        break missingId;
      }

      id = R.id.memberText;
      TextView memberText = ViewBindings.findChildViewById(rootView, id);
      if (memberText == null) {
        break missingId;
      }

      // messages, phonePage and players are RecyclerViews; a view with one of these ids that is
      // not a RecyclerView throws ClassCastException at the assignment instead of breaking out.
      id = R.id.messages;
      RecyclerView messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      // The root is used for outside without a lookup, so no null check follows. The cast sits
      // between the messages and phone checks to keep the field order, and it throws
      // ClassCastException here if the root is not a RelativeLayout.
      RelativeLayout outside = (RelativeLayout) rootView;

      id = R.id.phone;
      LinearLayout phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      CheckBox phoneButton = ViewBindings.findChildViewById(rootView, id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phonePage;
      RecyclerView phonePage = ViewBindings.findChildViewById(rootView, id);
      if (phonePage == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.phoneView;
      LinearLayout phoneView = ViewBindings.findChildViewById(rootView, id);
      if (phoneView == null) {
        break missingId;
      }

      id = R.id.players;
      RecyclerView players = ViewBindings.findChildViewById(rootView, id);
      if (players == null) {
        break missingId;
      }

      id = R.id.popMessage;
      TextView popMessage = ViewBindings.findChildViewById(rootView, id);
      if (popMessage == null) {
        break missingId;
      }

      id = R.id.record;
      LinearLayout record = ViewBindings.findChildViewById(rootView, id);
      if (record == null) {
        break missingId;
      }

      id = R.id.storyBar;
      LinearLayout storyBar = ViewBindings.findChildViewById(rootView, id);
      if (storyBar == null) {
        break missingId;
      }

      id = R.id.storyText;
      TextView storyText = ViewBindings.findChildViewById(rootView, id);
      if (storyText == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleBar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when every check above passed, so each argument is non-null. The root is cast
      // again for the rootView parameter, and this cast cannot fail because the same cast for
      // outside has already succeeded.
      return new ActivitySingleGameBinding((RelativeLayout) rootView, action1, action2, action3,
          action4, actionBack, backImage, backScroll, chat, chatButton, chatText, chatView,
          chatViewBack, choice0, choice1, choice2, choice3, choices, data, dataButton, dataText,
          member, memberButton, memberText, messages, outside, phone, phoneButton, phonePage,
          phoneText, phoneView, players, popMessage, record, storyBar, storyText, time, title,
          titleBar);
    }
    // getResourceName gives the full "package:type/entry" form. For a missing chat view, for
    // example, it gives "com.cynonia.nooneasleep:id/chat".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException with the resource name appended. For the chat example the
    // message reads "Missing required view with ID: com.cynonia.nooneasleep:id/chat".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
