package com.minovik.answerguess.browser.bridge;

public interface TopBarListener {

  void setTopVisible(boolean isVisible);

  void setTitle2(String title);
}
