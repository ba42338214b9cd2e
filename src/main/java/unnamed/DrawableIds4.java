/*
 * Holds drawable resource ids as public static int fields for other code to read, with no methods.
 * The first group assigns fixed integer literals. The second group, starting at FRAMES_DRAWABLE,
 * copies its values from the generated R.drawable class when DrawableIds4 is initialized. No field
 * is final, so any code can reassign one, and every later reader then sees the new value.
 */
package unnamed;

import com.milelia.screenrecorder.R;

/**
 * Drawable resource ids.
 */
public final class DrawableIds4 {

  /**
   * Each literal field keeps the value written in source even if the resource table is rebuilt and
   * R.drawable entries are renumbered; the R-based fields below follow the table instead. Because
   * none of these fields is final, none is a compile-time constant, so they cannot serve as switch
   * case labels and must be compared with if/else.
   */
  public static int DRAWABLE_7F08016E = 2131231086;

  public static int DRAWABLE_7F08020A = 2131231242;

  public static int DRAWABLE_7F0804B0 = 2131231920;

  public static int DRAWABLE_7F08056C = 2131232108;

  public static int DRAWABLE_7F08016F = 2131231087;

  public static int DRAWABLE_7F08020B = 2131231243;

  public static int DRAWABLE_7F0804B1 = 2131231921;

  public static int DRAWABLE_7F08056D = 2131232109;

  public static int DRAWABLE_7F080170 = 2131231088;

  public static int DRAWABLE_7F08020C = 2131231244;

  public static int DRAWABLE_7F0804B5 = 2131231925;

  public static int DRAWABLE_7F08056E = 2131232110;

  public static int DRAWABLE_7F080171 = 2131231089;

  public static int DRAWABLE_7F08020D = 2131231245;

  public static int DRAWABLE_7F0804B7 = 2131231927;

  public static int DRAWABLE_7F08056F = 2131232111;

  public static int DRAWABLE_7F080172 = 2131231090;

  public static int DRAWABLE_7F080221 = 2131231265;

  public static int DRAWABLE_7F0804C3 = 2131231939;

  public static int DRAWABLE_7F080570 = 2131232112;

  public static int DRAWABLE_7F080185 = 2131231109;

  public static int DRAWABLE_7F080222 = 2131231266;

  public static int DRAWABLE_7F0804C7 = 2131231943;

  public static int DRAWABLE_7F080571 = 2131232113;

  public static int DRAWABLE_7F08018F = 2131231119;

  public static int DRAWABLE_7F08022A = 2131231274;

  public static int DRAWABLE_7F0804C8 = 2131231944;

  public static int DRAWABLE_7F080572 = 2131232114;

  public static int DRAWABLE_7F080195 = 2131231125;

  public static int DRAWABLE_7F08022B = 2131231275;

  public static int DRAWABLE_7F0804CB = 2131231947;

  public static int DRAWABLE_7F080573 = 2131232115;

  public static int DRAWABLE_7F080196 = 2131231126;

  public static int DRAWABLE_7F08022C = 2131231276;

  public static int DRAWABLE_7F0804CC = 2131231948;

  public static int DRAWABLE_7F080574 = 2131232116;

  public static int DRAWABLE_7F080197 = 2131231127;

  public static int DRAWABLE_7F08022E = 2131231278;

  public static int DRAWABLE_7F0804CE = 2131231950;

  public static int DRAWABLE_7F080575 = 2131232117;

  public static int DRAWABLE_7F080198 = 2131231128;

  public static int DRAWABLE_7F080294 = 2131231380;

  public static int DRAWABLE_7F0804D1 = 2131231953;

  public static int DRAWABLE_7F080576 = 2131232118;

  public static int DRAWABLE_7F080199 = 2131231129;

  public static int DRAWABLE_7F080299 = 2131231385;

  public static int DRAWABLE_7F0804D2 = 2131231954;

  public static int DRAWABLE_7F080577 = 2131232119;

  public static int DRAWABLE_7F08019A = 2131231130;

  public static int DRAWABLE_7F08029A = 2131231386;

  public static int DRAWABLE_7F0804D3 = 2131231955;

  public static int DRAWABLE_7F080578 = 2131232120;

  public static int DRAWABLE_7F08019B = 2131231131;

  public static int DRAWABLE_7F0802A0 = 2131231392;

  public static int DRAWABLE_7F0804D5 = 2131231957;

  public static int DRAWABLE_7F080579 = 2131232121;

  public static int DRAWABLE_7F08019C = 2131231132;

  public static int DRAWABLE_7F0802BF = 2131231423;

  public static int DRAWABLE_7F0804F0 = 2131231984;

  public static int DRAWABLE_7F08057A = 2131232122;

  public static int DRAWABLE_7F08019D = 2131231133;

  public static int DRAWABLE_7F0802C6 = 2131231430;

  public static int DRAWABLE_7F0804F1 = 2131231985;

  public static int DRAWABLE_7F08057B = 2131232123;

  public static int DRAWABLE_7F08019E = 2131231134;

  public static int DRAWABLE_7F0802C7 = 2131231431;

  public static int DRAWABLE_7F08050D = 2131232013;

  public static int DRAWABLE_7F08057C = 2131232124;

  public static int DRAWABLE_7F08019F = 2131231135;

  public static int DRAWABLE_7F0802C8 = 2131231432;

  public static int DRAWABLE_7F080512 = 2131232018;

  public static int DRAWABLE_7F08057D = 2131232125;

  public static int DRAWABLE_7F0801A0 = 2131231136;

  public static int DRAWABLE_7F0802C9 = 2131231433;

  public static int DRAWABLE_7F080514 = 2131232020;

  public static int DRAWABLE_7F08057E = 2131232126;

  public static int DRAWABLE_7F0801A1 = 2131231137;

  public static int DRAWABLE_7F0802CA = 2131231434;

  public static int DRAWABLE_7F08053A = 2131232058;

  public static int DRAWABLE_7F08057F = 2131232127;

  public static int DRAWABLE_7F0801A2 = 2131231138;

  public static int DRAWABLE_7F0802CB = 2131231435;

  public static int DRAWABLE_7F08053B = 2131232059;

  public static int DRAWABLE_7F080580 = 2131232128;

  public static int DRAWABLE_7F0801BB = 2131231163;

  public static int DRAWABLE_7F0802CD = 2131231437;

  public static int DRAWABLE_7F08053C = 2131232060;

  public static int DRAWABLE_7F080581 = 2131232129;

  public static int DRAWABLE_7F0801BC = 2131231164;

  public static int DRAWABLE_7F0802CE = 2131231438;

  public static int DRAWABLE_7F08053D = 2131232061;

  public static int DRAWABLE_7F080582 = 2131232130;

  public static int DRAWABLE_7F0801BD = 2131231165;

  public static int DRAWABLE_7F0802D0 = 2131231440;

  public static int DRAWABLE_7F08053E = 2131232062;

  public static int DRAWABLE_7F080583 = 2131232131;

  public static int DRAWABLE_7F0801C9 = 2131231177;

  public static int DRAWABLE_7F0802D1 = 2131231441;

  public static int DRAWABLE_7F08053F = 2131232063;

  public static int DRAWABLE_7F080599 = 2131232153;

  public static int DRAWABLE_7F0801D1 = 2131231185;

  public static int DRAWABLE_7F0802DD = 2131231453;

  public static int DRAWABLE_7F080540 = 2131232064;

  public static int DRAWABLE_7F0805A1 = 2131232161;

  public static int DRAWABLE_7F080077 = 2131230839;

  public static int DRAWABLE_7F0801D2 = 2131231186;

  public static int DRAWABLE_7F0802E3 = 2131231459;

  public static int DRAWABLE_7F080541 = 2131232065;

  public static int DRAWABLE_7F0805A2 = 2131232162;

  public static int DRAWABLE_7F080078 = 2131230840;

  public static int DRAWABLE_7F0801D3 = 2131231187;

  public static int DRAWABLE_7F0802F9 = 2131231481;

  public static int DRAWABLE_7F080542 = 2131232066;

  public static int DRAWABLE_7F0805A3 = 2131232163;

  public static int DRAWABLE_7F080079 = 2131230841;

  public static int DRAWABLE_7F0801D8 = 2131231192;

  public static int DRAWABLE_7F080357 = 2131231575;

  public static int DRAWABLE_7F080543 = 2131232067;

  public static int DRAWABLE_7F0805A4 = 2131232164;

  public static int DRAWABLE_7F08007A = 2131230842;

  public static int DRAWABLE_7F0801D9 = 2131231193;

  public static int DRAWABLE_7F080358 = 2131231576;

  public static int DRAWABLE_7F080544 = 2131232068;

  public static int DRAWABLE_7F0805A7 = 2131232167;

  public static int DRAWABLE_7F08007B = 2131230843;

  public static int DRAWABLE_7F0801DA = 2131231194;

  public static int DRAWABLE_7F08035D = 2131231581;

  public static int DRAWABLE_7F080545 = 2131232069;

  public static int DRAWABLE_7F0805A8 = 2131232168;

  public static int DRAWABLE_7F08007C = 2131230844;

  public static int DRAWABLE_7F0801DB = 2131231195;

  public static int DRAWABLE_7F08036C = 2131231596;

  public static int DRAWABLE_7F080546 = 2131232070;

  public static int DRAWABLE_7F0805A9 = 2131232169;

  public static int DRAWABLE_7F08007D = 2131230845;

  public static int DRAWABLE_7F0801DC = 2131231196;

  public static int DRAWABLE_7F080381 = 2131231617;

  public static int DRAWABLE_7F080547 = 2131232071;

  public static int DRAWABLE_7F0805B0 = 2131232176;

  public static int DRAWABLE_7F08007E = 2131230846;

  public static int DRAWABLE_7F0801DD = 2131231197;

  public static int DRAWABLE_7F080382 = 2131231618;

  public static int DRAWABLE_7F080548 = 2131232072;

  public static int DRAWABLE_7F0805BB = 2131232187;

  public static int DRAWABLE_7F08007F = 2131230847;

  public static int DRAWABLE_7F0801DE = 2131231198;

  public static int DRAWABLE_7F080383 = 2131231619;

  public static int DRAWABLE_7F08055A = 2131232090;

  public static int DRAWABLE_7F0805C8 = 2131232200;

  public static int DRAWABLE_7F080080 = 2131230848;

  public static int DRAWABLE_7F0801DF = 2131231199;

  public static int DRAWABLE_7F080384 = 2131231620;

  public static int DRAWABLE_7F08055B = 2131232091;

  public static int DRAWABLE_7F0805DE = 2131232222;

  public static int DRAWABLE_7F080081 = 2131230849;

  public static int DRAWABLE_7F0801E0 = 2131231200;

  public static int DRAWABLE_7F080385 = 2131231621;

  public static int DRAWABLE_7F08055C = 2131232092;

  public static int DRAWABLE_7F0805DF = 2131232223;

  public static int DRAWABLE_7F080082 = 2131230850;

  public static int DRAWABLE_7F0801E1 = 2131231201;

  public static int DRAWABLE_7F080386 = 2131231622;

  public static int DRAWABLE_7F08055D = 2131232093;

  public static int DRAWABLE_7F0805E0 = 2131232224;

  public static int DRAWABLE_7F080083 = 2131230851;

  public static int DRAWABLE_7F0801E2 = 2131231202;

  public static int DRAWABLE_7F080387 = 2131231623;

  public static int DRAWABLE_7F08055E = 2131232094;

  public static int DRAWABLE_7F0805E1 = 2131232225;

  public static int DRAWABLE_7F080084 = 2131230852;

  public static int DRAWABLE_7F0801E3 = 2131231203;

  public static int DRAWABLE_7F080388 = 2131231624;

  public static int DRAWABLE_7F08055F = 2131232095;

  public static int DRAWABLE_7F0805EC = 2131232236;

  public static int DRAWABLE_7F0800B0 = 2131230896;

  public static int DRAWABLE_7F0801E4 = 2131231204;

  public static int DRAWABLE_7F080389 = 2131231625;

  public static int DRAWABLE_7F080560 = 2131232096;

  public static int DRAWABLE_7F0805ED = 2131232237;

  public static int DRAWABLE_7F0800D5 = 2131230933;

  public static int DRAWABLE_7F0801E5 = 2131231205;

  public static int DRAWABLE_7F08038A = 2131231626;

  public static int DRAWABLE_7F080561 = 2131232097;

  public static int DRAWABLE_7F0805EE = 2131232238;

  public static int DRAWABLE_7F0800D7 = 2131230935;

  public static int DRAWABLE_7F080200 = 2131231232;

  public static int DRAWABLE_7F08038B = 2131231627;

  public static int DRAWABLE_7F080562 = 2131232098;

  public static int DRAWABLE_7F0805EF = 2131232239;

  public static int DRAWABLE_7F080115 = 2131230997;

  public static int DRAWABLE_7F080201 = 2131231233;

  public static int DRAWABLE_7F080396 = 2131231638;

  public static int DRAWABLE_7F080563 = 2131232099;

  public static int DRAWABLE_7F0805F0 = 2131232240;

  public static int DRAWABLE_7F080130 = 2131231024;

  public static int DRAWABLE_7F080202 = 2131231234;

  public static int DRAWABLE_7F0803EA = 2131231722;

  public static int DRAWABLE_7F080564 = 2131232100;

  public static int DRAWABLE_7F0805F1 = 2131232241;

  public static int DRAWABLE_7F080132 = 2131231026;

  public static int DRAWABLE_7F080203 = 2131231235;

  public static int DRAWABLE_7F0803EB = 2131231723;

  public static int DRAWABLE_7F080565 = 2131232101;

  public static int DRAWABLE_7F080659 = 2131232345;

  public static int DRAWABLE_7F08015E = 2131231070;

  public static int DRAWABLE_7F080204 = 2131231236;

  public static int DRAWABLE_7F0803EC = 2131231724;

  public static int DRAWABLE_7F080566 = 2131232102;

  public static int DRAWABLE_7F08065A = 2131232346;

  public static int DRAWABLE_7F08015F = 2131231071;

  public static int DRAWABLE_7F080205 = 2131231237;

  public static int DRAWABLE_7F0803ED = 2131231725;

  public static int DRAWABLE_7F080567 = 2131232103;

  public static int DRAWABLE_7F080661 = 2131232353;

  public static int DRAWABLE_7F080166 = 2131231078;

  public static int DRAWABLE_7F080206 = 2131231238;

  public static int DRAWABLE_7F080494 = 2131231892;

  public static int DRAWABLE_7F080568 = 2131232104;

  public static int DRAWABLE_7F080167 = 2131231079;

  public static int DRAWABLE_7F080207 = 2131231239;

  public static int DRAWABLE_7F080499 = 2131231897;

  public static int DRAWABLE_7F080569 = 2131232105;

  public static int DRAWABLE_7F08016C = 2131231084;

  public static int DRAWABLE_7F080208 = 2131231240;

  public static int DRAWABLE_7F08049F = 2131231903;

  public static int DRAWABLE_7F08056A = 2131232106;

  public static int DRAWABLE_7F08016D = 2131231085;

  public static int DRAWABLE_7F080209 = 2131231241;

  public static int DRAWABLE_7F0804A0 = 2131231904;

  public static int DRAWABLE_7F08056B = 2131232107;
    /**
     * From here on, each field reads R.drawable once, during class initialization. Reassigning one
     * of these fields later changes neither R nor any other field.
     */
    public static int FRAMES_DRAWABLE = R.drawable.frames_drawable;
    /**
     * ICON_PAUSED, PAUSE_ICON, iconPause and ic_pause read four different entries: icon_paused,
     * pause_icon, icon_pause and ic_pause. Choose by the resource name on the right-hand side, not
     * by the field name.
     */
    public static int ICON_PAUSED = R.drawable.icon_paused;
    public static int ICON_PLAYING = R.drawable.icon_playing;
    public static int OVERLAY_DRAWABLE = R.drawable.overlay_drawable;
    public static int PAUSE_ICON = R.drawable.pause_icon;
    public static int PLAY_ICON = R.drawable.play_icon;
    public static int SELECTED = R.drawable.selected;
    /**
     * arrowCollapsed and arrowExpanded point at arrow_collapsed and arrow_expanded, which are
     * separate resources from ic_arrow_collapsed and ic_arrow_expanded further down.
     */
    public static int arrowCollapsed = R.drawable.arrow_collapsed;
    public static int arrowExpanded = R.drawable.arrow_expanded;
    public static int audioHandleLeft = R.drawable.audio_handle_left;
    public static int audioHandleRight = R.drawable.audio_handle_right;
    public static int bgDropZoneActive = R.drawable.bg_drop_zone_active;
    public static int bgDropZoneNormal = R.drawable.bg_drop_zone_normal;
    public static int bgOverlay = R.drawable.bg_overlay;
    public static int bgResolution = R.drawable.bg_resolution;
    public static int bgRotatePreview = R.drawable.bg_rotate_preview;
    public static int bgSystemAudio = R.drawable.bg_system_audio;
    public static int bgVideoEditFlag = R.drawable.bg_video_edit_flag;
    public static int bgVideoEditSound = R.drawable.bg_video_edit_sound;
    public static int bgWaitingPermission = R.drawable.bg_waiting_permission;
    public static int bg_audio_waveform = R.drawable.bg_audio_waveform;
    public static int bg_button_locked = R.drawable.bg_button_locked;
    public static int bg_button_normal = R.drawable.bg_button_normal;
    public static int bg_timeline_graphic_item = R.drawable.bg_timeline_graphic_item;
    public static int bg_timeline_text_item = R.drawable.bg_timeline_text_item;
    public static int confirmActive = R.drawable.confirm_active;
    public static int confirmInactive = R.drawable.confirm_inactive;
    public static int defaultItemIcon = R.drawable.default_item_icon;
    public static int defaultTabIcon = R.drawable.default_tab_icon;
    public static int extraTabIcon = R.drawable.extra_tab_icon;
    public static int handle = R.drawable.handle;
    public static int hidden_clip_placeholder = R.drawable.hidden_clip_placeholder;
    public static int i3 = R.drawable.i3;
    /**
     * icBack and ic_back both read R.drawable.ic_back, and so do the pairs icClose/ic_close,
     * icPause/ic_pause and icPlay/ic_play. Reassigning one field of a pair at run time leaves the
     * other unchanged.
     */
    public static int icBack = R.drawable.ic_back;
    public static int icClipPlaceholder = R.drawable.ic_clip_placeholder;
    public static int icClose = R.drawable.ic_close;
    public static int icHideFloatingButton = R.drawable.ic_hide_floating_button;
    public static int icImage = R.drawable.ic_image;
    public static int icNoColor = R.drawable.ic_no_color;
    public static int icOverlay = R.drawable.ic_overlay;
    public static int icPause = R.drawable.ic_pause;
    public static int icPlay = R.drawable.ic_play;
    public static int icRatio16x9 = R.drawable.ic_ratio16x9;
    public static int icRatio1x1 = R.drawable.ic_ratio1x1;
    public static int icRatio1x2 = R.drawable.ic_ratio1x2;
    public static int icRatio2x3 = R.drawable.ic_ratio2x3;
    public static int icRatio3x2 = R.drawable.ic_ratio3x2;
    public static int icRatio3x4 = R.drawable.ic_ratio3x4;
    public static int icRatio4x3 = R.drawable.ic_ratio4x3;
    public static int icRatio5x4 = R.drawable.ic_ratio5x4;
    public static int icRatio9x16 = R.drawable.ic_ratio9x16;
    public static int icRatioFree = R.drawable.ic_ratio_free;
    public static int icRatioSqrt2 = R.drawable.ic_ratio_sqrt2;
    public static int icResolution = R.drawable.ic_resolution;
    public static int icRotatePreview = R.drawable.ic_rotate_preview;
    public static int icSystemAudio = R.drawable.ic_system_audio;
    public static int icVideo = R.drawable.ic_video;
    public static int icVideoEditFlag = R.drawable.ic_video_edit_flag;
    public static int icVideoEditSound = R.drawable.ic_video_edit_sound;
    public static int icWaitingPermission = R.drawable.ic_waiting_permission;
    public static int ic_arrow_collapsed = R.drawable.ic_arrow_collapsed;
    public static int ic_arrow_down = R.drawable.ic_arrow_down;
    public static int ic_arrow_expanded = R.drawable.ic_arrow_expanded;
    public static int ic_arrow_up = R.drawable.ic_arrow_up;
    public static int ic_audio_label = R.drawable.ic_audio_label;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_back_result = R.drawable.ic_back_result;
    public static int ic_back_waiting = R.drawable.ic_back_waiting;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_close_search = R.drawable.ic_close_search;
    public static int ic_converted = R.drawable.ic_converted;
    public static int ic_converting = R.drawable.ic_converting;
    public static int ic_idle_state = R.drawable.ic_idle_state;
    public static int ic_new_speed_fast = R.drawable.ic_new_speed_fast;
    public static int ic_new_speed_slow = R.drawable.ic_new_speed_slow;
    public static int ic_pause = R.drawable.ic_pause;
    public static int ic_play = R.drawable.ic_play;
    public static int ic_playing_state = R.drawable.ic_playing_state;
    public static int ic_preview_done = R.drawable.ic_preview_done;
    public static int ic_track_left = R.drawable.ic_track_left;
    public static int ic_track_right = R.drawable.ic_track_right;
    public static int ic_track_top = R.drawable.ic_track_top;
    public static int ic_volume_image = R.drawable.ic_volume_image;
    public static int ic_volume_off = R.drawable.ic_volume_off;
    public static int ic_volume_on = R.drawable.ic_volume_on;
    public static int iconBack = R.drawable.icon_back;
    public static int iconClose = R.drawable.icon_close;
    public static int iconPause = R.drawable.icon_pause;
    public static int iconPlay = R.drawable.icon_play;
    public static int iconResultDone = R.drawable.icon_result_done;
    public static int icon_active = R.drawable.icon_active;
    public static int icon_clip_badge = R.drawable.icon_clip_badge;
    public static int icon_clip_placeholder = R.drawable.icon_clip_placeholder;
    public static int icon_inactive = R.drawable.icon_inactive;
    public static int icon_muted = R.drawable.icon_muted;
    public static int icon_normal = R.drawable.icon_normal;
    public static int icon_unmuted = R.drawable.icon_unmuted;
    public static int markerDimmed = R.drawable.marker_dimmed;
    public static int markerNormal = R.drawable.marker_normal;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int placeholder = R.drawable.placeholder;
    public static int placeholderAudio = R.drawable.placeholder_audio;
    public static int placeholderLarge = R.drawable.placeholder_large;
    public static int placeholderSmall = R.drawable.placeholder_small;
    public static int placeholderSquare = R.drawable.placeholder_square;
    public static int prefixedItemIcon = R.drawable.prefixed_item_icon;
    public static int rangeSeekThumb = R.drawable.range_seek_thumb;
    public static int selected_foreground = R.drawable.selected_foreground;
    public static int specialTabIcon = R.drawable.special_tab_icon;
    public static int split_cursor = R.drawable.split_cursor;
    public static int thumbnailPlaceholder = R.drawable.thumbnail_placeholder;
    /**
     * The seven timeline icons are separate fields, not an array, so code that picks one by number
     * 0 to 6 has to map the number to a field itself.
     */
    public static int timelineIcon0 = R.drawable.timeline_icon0;
    public static int timelineIcon1 = R.drawable.timeline_icon1;
    public static int timelineIcon2 = R.drawable.timeline_icon2;
    public static int timelineIcon3 = R.drawable.timeline_icon3;
    public static int timelineIcon4 = R.drawable.timeline_icon4;
    public static int timelineIcon5 = R.drawable.timeline_icon5;
    public static int timelineIcon6 = R.drawable.timeline_icon6;
    public static int track_end_indicator = R.drawable.track_end_indicator;
    public static int track_start_indicator = R.drawable.track_start_indicator;
    public static int trim_handle_left = R.drawable.trim_handle_left;
    public static int trim_handle_right = R.drawable.trim_handle_right;
    public static int v3 = R.drawable.v3;
    public static int w1 = R.drawable.w1;
}
