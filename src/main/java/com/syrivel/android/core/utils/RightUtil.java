package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.android.core.appdriver.AppDriver;
import com.syrivel.android.core.appdriver.element.Page;
import com.syrivel.android.core.service.LoginService;

import java.util.List;

/**
 * Decides whether the current user may see a page by checking the page's allow list of user types.
 * The id overload fetches the page from AppDriver and hands it to the Page overload, which hands
 * its list to the list overload. A missing page or a null list grants access.
 */
public class RightUtil {

  public static boolean isAllowed(Context context, String pageId) {
    AppDriver appDriver = AppDriver.getInstance(context);
    Page page = appDriver.getPage(pageId);
    return isAllowed(context, page);
  }

  public static boolean isAllowed(Context context, Page page) {
    boolean isAllowed = true;
    if(page != null) {
      List<String> allow = page.getAllow();
      isAllowed = isAllowed(context, allow);
    }
    
    return isAllowed;
  }

  public static boolean isAllowed(Context context, List<String> allow) {
    boolean isAllowed = false;
    if (allow == null) {
      isAllowed = true;
    } else {
      String userType = LoginService.getLoggedUserType(context);
      isAllowed = false;
      // A non-null list needs both the user's type in it and a logged-in user, so an empty list
      // denies everyone.
      if (allow.contains(userType) && LoginService.isUserLogged(context)) {
        isAllowed = true;
      }
    }
    return isAllowed;
  }
}
