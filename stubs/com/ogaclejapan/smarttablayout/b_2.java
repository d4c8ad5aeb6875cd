// Stand-in for SmartTabLayout 2.0.0's Utils under its obfuscated name: hands each call on to it.
package com.ogaclejapan.smarttablayout;

import android.view.View;

final class b_2 {
  static boolean n(View v) {
    return Utils.isLayoutRtl(v);
  }

  static int k(View v, boolean withoutPadding) {
    return Utils.getStart(v, withoutPadding);
  }

  static int b(View v, boolean withoutPadding) {
    return Utils.getEnd(v, withoutPadding);
  }

  static int a(View v) {
    return Utils.getEnd(v);
  }

  static int c(View v) {
    return Utils.getMarginEnd(v);
  }
}
