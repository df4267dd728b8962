package com.elnomex.estpwms;

public final class R {
  private R() {}
  public static final class color {
    private color() {}

    public static int cdv_splashscreen_background = 2131099691;
  }
  public static final class drawable {
    private drawable() {}

    public static int ic_action_next_item = 2131230810;
    public static int ic_action_previous_item = 2131230811;
    public static int ic_action_remove = 2131230812;
    public static int ic_cdv_splashscreen = 2131230819;
    public static int notification_download = 2131230829;
    public static int notification_logo = 2131230831;
  }
  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131623936;
  }
  public static final class string {
    private string() {}

    public static int activity_name = 2131755035;
    public static int app_name = 2131755037;
    public static int launcher_name = 2131755083;
  }
  public static final class style {
    private style() {}

    public static int Theme_App_SplashScreen = 2131820803;
  }
  public static final class xml {
    private xml() {}

    public static int cdv_core_file_provider_paths = 2131951616;
    public static int config = 2131951617;
    public static int localnotification_provider_paths = 2131951618;
    public static int network_security_config = 2131951619;
  }
}
