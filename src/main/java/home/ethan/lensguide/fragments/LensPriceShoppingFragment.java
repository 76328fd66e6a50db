/*
 * Shows shopping for the lens picked in the hosting LensActivity. getLens loads that lens once,
 * caches it in the field and finishes the activity when none comes back. The lens's name and brand
 * feed the base class through getProductName and getProductBrand. Shop views and shop clicks are
 * sent as analytics events carrying a "lens" parameter.
 */
package home.ethan.lensguide.fragments;

import android.os.Bundle;

import home.ethan.lensguide.LensActivity;
import home.ethan.lensguide.beans.Lens;

import java.util.HashMap;

public class LensPriceShoppingFragment extends PriceShoppingFragment {

  private static final String TAG = "LensPriceShoppingFragment";

  /**
   * The lens being shopped for.
   */
  private Lens lens;

  /**
   * Analytics tracking.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no lens the activity is already finishing, so the shop event is not sent.
    if (getLens() == null) {
      return;
    }
    sendAnalyticsEvent("lens/shop", getAnalyticsLensParam());
  }

  @Override
  public void onResume() {
    super.onResume();
    // Set the activity to receive link events.
    globalListener.setLocalListener((LensActivity) getActivity());
  }

  /**
   * Load the current lens.
   */
  protected Lens getLens() {
    if (lens != null) {
      return lens;
    } else {
      lens = ((LensActivity) getActivity()).loadLens();
      if (lens == null) {
        getActivity().finish();
      }
      return lens;
    }
  }

  /**
   * Return the analytics params for the current lens.
   */
  protected HashMap<String, String> getAnalyticsLensParam() {
    HashMap<String, String> params = new HashMap<String, String>();
    // The value is brand name, a space, then lens name; brand "X" and lens "Y 50" give "X Y 50".
    params.put("lens", getLens().getBrand().getName() + " " + getLens().getName());
    return params;
  }

  @Override
  protected void sendShopClickEvent() {
    sendAnalyticsEvent("lens/shop/click", getAnalyticsLensParam());
  }

  @Override
  protected String getProductName() {
    return getLens().getName();
  }

  @Override
  protected String getProductBrand() {
    return getLens().getBrand().getName();
  }
}
