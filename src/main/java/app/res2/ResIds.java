package app.res2;

/**
 * Each value equals 0x7f120000 plus the hex suffix of its name, so 0x7f1200da is 2131886080 + 218
 * = 2131886298. Code compares and resolves these exact ints, so a value must not change unless its
 * resource changes with it.
 */
public final class ResIds {

    public static final int resId7f1200da = 2131886298;
    public static final int resId7f12030f = 2131886863;
    public static final int resId7f120485 = 2131887237;
    public static final int resId7f1205d5 = 2131887573;
    public static final int resId7f1200db = 2131886299;
    public static final int resId7f12032e = 2131886894;
    public static final int resId7f120486 = 2131887238;
    public static final int resId7f1205db = 2131887579;
    public static final int resId7f1200dc = 2131886300;
    public static final int resId7f12032f = 2131886895;
    public static final int resId7f12048e = 2131887246;
    public static final int resId7f1205dc = 2131887580;
    public static final int resId7f1200dd = 2131886301;
    public static final int resId7f120332 = 2131886898;
    public static final int resId7f120495 = 2131887253;
    public static final int resId7f1205dd = 2131887581;
    public static final int resId7f1200df = 2131886303;
    public static final int resId7f120333 = 2131886899;
    public static final int resId7f120497 = 2131887255;
    public static final int resId7f1205e0 = 2131887584;
    public static final int resId7f1200f9 = 2131886329;
    public static final int resId7f120334 = 2131886900;
    public static final int resId7f1204a3 = 2131887267;
    public static final int resId7f1205e1 = 2131887585;
    public static final int resId7f1200fa = 2131886330;
    public static final int resId7f120337 = 2131886903;
    public static final int resId7f1204a4 = 2131887268;
    public static final int resId7f1205e2 = 2131887586;
    public static final int resId7f1200fd = 2131886333;
    public static final int resId7f12033a = 2131886906;
    public static final int resId7f1204a5 = 2131887269;
    public static final int resId7f1205ed = 2131887597;
    public static final int resId7f1200fe = 2131886334;
    public static final int resId7f12036c = 2131886956;
    public static final int resId7f1204b1 = 2131887281;
    public static final int resId7f1205ee = 2131887598;
    public static final int resId7f1200ff = 2131886335;
    public static final int resId7f12036e = 2131886958;
    public static final int resId7f1204bf = 2131887295;
    public static final int resId7f1205f8 = 2131887608;
    public static final int resId7f120101 = 2131886337;
    public static final int resId7f12036f = 2131886959;
    /**
     * Named entries keep the same scheme; this one sits at 0x7f1204c0. The toast shows it when a
     * screenshot cannot be written.
     */
    public static final int screenshotSaveFailed = 2131887296;
    public static final int resId7f120609 = 2131887625;
    public static final int resId7f120104 = 2131886340;
    public static final int resId7f120370 = 2131886960;
    public static final int resId7f1204c3 = 2131887299;
    public static final int resId7f12060a = 2131887626;
    public static final int resId7f120105 = 2131886341;
    public static final int resId7f120371 = 2131886961;
    public static final int resId7f1204c5 = 2131887301;
    public static final int resId7f12060b = 2131887627;
    public static final int resId7f120106 = 2131886342;
    public static final int resId7f120372 = 2131886962;
    public static final int resId7f1204c6 = 2131887302;
    /**
     * At 0x7f12060d. Shown instead of the overlay when the screenshot bitmap is null.
     */
    public static final int screenshotUnavailable = 2131887629;
    public static final int resId7f12010a = 2131886346;
    public static final int resId7f120373 = 2131886963;
    public static final int resId7f1204ce = 2131887310;
    public static final int resId7f120614 = 2131887636;
    public static final int resId7f120111 = 2131886353;
    public static final int resId7f120374 = 2131886964;
    public static final int resId7f1204f1 = 2131887345;
    public static final int resId7f120615 = 2131887637;
    public static final int resId7f120112 = 2131886354;
    public static final int resId7f12039b = 2131887003;
    public static final int resId7f1204f4 = 2131887348;
    public static final int resId7f120616 = 2131887638;
    public static final int resId7f120113 = 2131886355;
    public static final int resId7f12039e = 2131887006;
    public static final int resId7f1204f8 = 2131887352;
    /**
     * At 0x7f120618. The saved file path is appended directly to this text, with no separator
     * added in code.
     */
    public static final int screenshotSavedPrefix = 2131887640;
    public static final int resId7f120117 = 2131886359;
    public static final int resId7f1203a0 = 2131887008;
    public static final int resId7f1204fe = 2131887358;
    public static final int resId7f12061a = 2131887642;
    public static final int resId7f120119 = 2131886361;
    public static final int resId7f1203a2 = 2131887010;
    public static final int resId7f1204ff = 2131887359;
    public static final int resId7f12061b = 2131887643;
    public static final int resId7f120122 = 2131886370;
    public static final int resId7f1203a4 = 2131887012;
    public static final int resId7f120502 = 2131887362;
    public static final int resId7f12061c = 2131887644;
    public static final int resId7f120124 = 2131886372;
    public static final int resId7f1203a6 = 2131887014;
    public static final int resId7f120503 = 2131887363;
    public static final int resId7f12061f = 2131887647;
    public static final int resId7f120128 = 2131886376;
    public static final int resId7f1203aa = 2131887018;
    public static final int resId7f120505 = 2131887365;
    public static final int resId7f120621 = 2131887649;
    public static final int resId7f12012a = 2131886378;
    public static final int resId7f1203ae = 2131887022;
    public static final int resId7f120508 = 2131887368;
    public static final int resId7f120622 = 2131887650;
    public static final int resId7f12012d = 2131886381;
    public static final int resId7f1203bf = 2131887039;
    public static final int resId7f12050a = 2131887370;
    public static final int resId7f120629 = 2131887657;
    public static final int resId7f120137 = 2131886391;
    /**
     * At 0x7f1203c7. Used in place of "0%" when the brightness percentage truncates to zero.
     */
    public static final int brightnessZeroLabel = 2131887047;
    public static final int resId7f12050d = 2131887373;
    public static final int resId7f12062a = 2131887658;
    public static final int resId7f12003b = 2131886139;
    public static final int resId7f120138 = 2131886392;
    public static final int resId7f1203d4 = 2131887060;
    public static final int resId7f120510 = 2131887376;
    public static final int resId7f120633 = 2131887667;
    public static final int resId7f12003c = 2131886140;
    public static final int resId7f120145 = 2131886405;
    public static final int resId7f1203da = 2131887066;
    public static final int resId7f120561 = 2131887457;
    public static final int resId7f12003e = 2131886142;
    public static final int resId7f120146 = 2131886406;
    public static final int resId7f1203df = 2131887071;
    public static final int resId7f120562 = 2131887458;
    public static final int resId7f120040 = 2131886144;
    public static final int resId7f12015e = 2131886430;
    public static final int resId7f1203e3 = 2131887075;
    /**
     * At 0x7f12056d. Title for the share chooser.
     */
    public static final int shareChooserTitle = 2131887469;
    public static final int resId7f120045 = 2131886149;
    public static final int resId7f12015f = 2131886431;
    public static final int resId7f1203e6 = 2131887078;
    public static final int resId7f120570 = 2131887472;
    public static final int resId7f120066 = 2131886182;
    public static final int resId7f120165 = 2131886437;
    public static final int resId7f1203fe = 2131887102;
    public static final int resId7f120574 = 2131887476;
    public static final int resId7f120067 = 2131886183;
    public static final int resId7f12018d = 2131886477;
    public static final int resId7f120411 = 2131887121;
    public static final int resId7f12057b = 2131887483;
    public static final int resId7f120071 = 2131886193;
    public static final int resId7f12018e = 2131886478;
    public static final int resId7f12041c = 2131887132;
    public static final int resId7f120584 = 2131887492;
    public static final int resId7f120073 = 2131886195;
    public static final int resId7f120193 = 2131886483;
    public static final int resId7f120424 = 2131887140;
    public static final int resId7f120585 = 2131887493;
    public static final int resId7f120074 = 2131886196;
    public static final int resId7f120196 = 2131886486;
    public static final int resId7f120426 = 2131887142;
    public static final int resId7f120586 = 2131887494;
    public static final int resId7f120075 = 2131886197;
    public static final int resId7f120199 = 2131886489;
    public static final int resId7f120427 = 2131887143;
    public static final int resId7f120587 = 2131887495;
    public static final int resId7f120076 = 2131886198;
    public static final int resId7f1201a7 = 2131886503;
    public static final int resId7f120429 = 2131887145;
    public static final int resId7f120588 = 2131887496;
    public static final int resId7f120077 = 2131886199;
    public static final int resId7f1201a8 = 2131886504;
    public static final int resId7f12042b = 2131887147;
    public static final int resId7f12058b = 2131887499;
    public static final int resId7f120096 = 2131886230;
    public static final int resId7f1201a9 = 2131886505;
    public static final int resId7f120431 = 2131887153;
    public static final int resId7f120595 = 2131887509;
    public static final int resId7f12009d = 2131886237;
    public static final int resId7f1201aa = 2131886506;
    public static final int resId7f120432 = 2131887154;
    public static final int resId7f12059c = 2131887516;
    public static final int resId7f1200a0 = 2131886240;
    public static final int resId7f1201ac = 2131886508;
    public static final int resId7f12043e = 2131887166;
    public static final int resId7f1205a7 = 2131887527;
    public static final int resId7f1200a2 = 2131886242;
    public static final int resId7f1201af = 2131886511;
    public static final int resId7f120470 = 2131887216;
    public static final int resId7f1205b3 = 2131887539;
    public static final int resId7f1200a3 = 2131886243;
    public static final int resId7f1201b3 = 2131886515;
    public static final int resId7f120474 = 2131887220;
    public static final int resId7f1205b9 = 2131887545;
    public static final int resId7f1200a8 = 2131886248;
    public static final int resId7f1202b7 = 2131886775;
    public static final int resId7f120475 = 2131887221;
    public static final int resId7f1205ba = 2131887546;
    public static final int resId7f1200a9 = 2131886249;
    public static final int resId7f1202b8 = 2131886776;
    public static final int resId7f120476 = 2131887222;
    public static final int resId7f1205bb = 2131887547;
    /**
     * At 0x7f1200bc. This is the prefix before the colon in the brightness text.
     */
    public static final int brightnessLabel = 2131886268;
    public static final int resId7f1202c3 = 2131886787;
    public static final int resId7f120477 = 2131887223;
    public static final int resId7f1205be = 2131887550;
    public static final int resId7f1200c2 = 2131886274;
    public static final int resId7f1202da = 2131886810;
    public static final int resId7f12047e = 2131887230;
    public static final int resId7f1205c0 = 2131887552;
    public static final int resId7f1200d1 = 2131886289;
    public static final int resId7f1202db = 2131886811;
    public static final int resId7f12047f = 2131887231;
    public static final int resId7f1205c2 = 2131887554;
    public static final int resId7f1200d2 = 2131886290;
    public static final int resId7f1202e2 = 2131886818;
    public static final int resId7f120480 = 2131887232;
    public static final int resId7f1205c3 = 2131887555;
    public static final int resId7f1200d3 = 2131886291;
    public static final int resId7f1202e6 = 2131886822;
    public static final int resId7f120481 = 2131887233;
    public static final int resId7f1205c5 = 2131887557;
    public static final int resId7f1200d9 = 2131886297;
    public static final int resId7f12030e = 2131886862;
    public static final int resId7f120484 = 2131887236;
    public static final int resId7f1205c7 = 2131887559;
}
