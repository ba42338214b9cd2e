package unnamed;

/**
 * Drawable resource ids.
 */
public final class DrawableIds4 {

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
}
