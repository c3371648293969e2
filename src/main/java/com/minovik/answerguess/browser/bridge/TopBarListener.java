/*
 * Receives page requests from JsBridgeRegistrar to change top-bar visibility and the page title.
 */
package com.minovik.answerguess.browser.bridge;

public interface TopBarListener {

  void setTopVisible(boolean isVisible);

  void setPageTitle(String title);
}
