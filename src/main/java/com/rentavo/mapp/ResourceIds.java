/*
 * Holds 206 public static final int fields, id0 through id205, with no methods or state. Each
 * value equals 2131296256 plus the number in its name, so the fields cover 2131296256 through
 * 2131296461 with no gaps or repeats. Declaration order does not follow the numbers, but static
 * final constants do not depend on order, so each name yields the same value wherever its line
 * sits.
 */
package com.rentavo.mapp;

/**
 * 工程资源ID
 */
public final class ResourceIds {
    /**
     * First declared but not lowest: id18 is 2131296256 + 18 = 2131296274. As compile-time
     * constants, these values are copied into every class that reads them, so a changed value
     * reaches only classes recompiled against this file.
     */
    public static final int id18 = 2131296274;
    public static final int id10 = 2131296266;
    /**
     * id143 and id144 sit together here at 2131296399 and 2131296400, far from their numeric
     * neighbours id142 and id145.
     */
    public static final int id143 = 2131296399;
    public static final int id144 = 2131296400;
    public static final int id15 = 2131296271;
    public static final int id136 = 2131296392;
    public static final int id20 = 2131296276;
    public static final int id156 = 2131296412;
    public static final int id25 = 2131296281;
    public static final int id23 = 2131296279;
    public static final int id24 = 2131296280;
    public static final int id16 = 2131296272;
    public static final int id137 = 2131296393;
    public static final int id109 = 2131296365;
    public static final int id110 = 2131296366;
    public static final int id105 = 2131296361;
    public static final int id106 = 2131296362;
    public static final int id162 = 2131296418;
    /**
     * id204 at 2131296460 is the second highest value; id205, one above it, is declared much
     * further down.
     */
    public static final int id204 = 2131296460;
    public static final int id81 = 2131296337;
    public static final int id82 = 2131296338;
    public static final int id196 = 2131296452;
    public static final int id8 = 2131296264;
    public static final int id54 = 2131296310;
    public static final int id152 = 2131296408;
    public static final int id55 = 2131296311;
    public static final int id174 = 2131296430;
    public static final int id88 = 2131296344;
    /**
     * id33, id32 and id34 appear out of order yet hold 2131296289, 2131296288 and 2131296290,
     * still one apart by name.
     */
    public static final int id33 = 2131296289;
    public static final int id32 = 2131296288;
    public static final int id34 = 2131296290;
    public static final int id116 = 2131296372;
    public static final int id177 = 2131296433;
    public static final int id181 = 2131296437;
    public static final int id6 = 2131296262;
    public static final int id5 = 2131296261;
    public static final int id184 = 2131296440;
    public static final int id7 = 2131296263;
    public static final int id118 = 2131296374;
    public static final int id36 = 2131296292;
    public static final int id37 = 2131296293;
    public static final int id35 = 2131296291;
    public static final int id107 = 2131296363;
    public static final int id108 = 2131296364;
    public static final int id14 = 2131296270;
    public static final int id13 = 2131296269;
    public static final int id104 = 2131296360;
    public static final int id21 = 2131296277;
    public static final int id19 = 2131296275;
    public static final int id12 = 2131296268;
    public static final int id41 = 2131296297;
    public static final int id17 = 2131296273;
    public static final int id56 = 2131296312;
    public static final int id58 = 2131296314;
    public static final int id60 = 2131296316;
    public static final int id59 = 2131296315;
    public static final int id52 = 2131296308;
    public static final int id57 = 2131296313;
    public static final int id53 = 2131296309;
    public static final int id11 = 2131296267;
    public static final int id176 = 2131296432;
    public static final int id39 = 2131296295;
    public static final int id66 = 2131296322;
    public static final int id9 = 2131296265;
    public static final int id189 = 2131296445;
    public static final int id75 = 2131296331;
    /**
     * id1 is 2131296256 + 1 = 2131296257, one above id0, which appears near the end.
     */
    public static final int id1 = 2131296257;
    public static final int id40 = 2131296296;
    public static final int id61 = 2131296317;
    public static final int id42 = 2131296298;
    public static final int id127 = 2131296383;
    public static final int id129 = 2131296385;
    /**
     * id128 at 2131296384 is declared after id129 at 2131296385; only the name decides the value.
     */
    public static final int id128 = 2131296384;
    public static final int id64 = 2131296320;
    public static final int id62 = 2131296318;
    public static final int id89 = 2131296345;
    public static final int id87 = 2131296343;
    public static final int id92 = 2131296348;
    public static final int id30 = 2131296286;
    public static final int id29 = 2131296285;
    public static final int id31 = 2131296287;
    public static final int id197 = 2131296453;
    public static final int id74 = 2131296330;
    public static final int id139 = 2131296395;
    public static final int id140 = 2131296396;
    public static final int id63 = 2131296319;
    public static final int id65 = 2131296321;
    public static final int id190 = 2131296446;
    public static final int id172 = 2131296428;
    public static final int id173 = 2131296429;
    public static final int id130 = 2131296386;
    public static final int id132 = 2131296388;
    public static final int id131 = 2131296387;
    public static final int id161 = 2131296417;
    public static final int id79 = 2131296335;
    public static final int id167 = 2131296423;
    public static final int id115 = 2131296371;
    public static final int id83 = 2131296339;
    public static final int id84 = 2131296340;
    public static final int id123 = 2131296379;
    public static final int id124 = 2131296380;
    public static final int id125 = 2131296381;
    public static final int id120 = 2131296376;
    public static final int id201 = 2131296457;
    public static final int id78 = 2131296334;
    public static final int id194 = 2131296450;
    public static final int id150 = 2131296406;
    public static final int id114 = 2131296370;
    public static final int id3 = 2131296259;
    public static final int id138 = 2131296394;
    public static final int id169 = 2131296425;
    public static final int id170 = 2131296426;
    public static final int id171 = 2131296427;
    public static final int id168 = 2131296424;
    public static final int id103 = 2131296359;
    public static final int id101 = 2131296357;
    public static final int id100 = 2131296356;
    public static final int id98 = 2131296354;
    public static final int id99 = 2131296355;
    public static final int id145 = 2131296401;
    public static final int id180 = 2131296436;
    public static final int id179 = 2131296435;
    public static final int id182 = 2131296438;
    public static final int id183 = 2131296439;
    public static final int id146 = 2131296402;
    public static final int id147 = 2131296403;
    public static final int id178 = 2131296434;
    public static final int id86 = 2131296342;
    public static final int id164 = 2131296420;
    public static final int id165 = 2131296421;
    public static final int id202 = 2131296458;
    /**
     * id199, id198 and id200 hold 2131296455, 2131296454 and 2131296456, consecutive values in
     * shuffled order.
     */
    public static final int id199 = 2131296455;
    public static final int id198 = 2131296454;
    public static final int id200 = 2131296456;
    public static final int id159 = 2131296415;
    public static final int id85 = 2131296341;
    public static final int id70 = 2131296326;
    public static final int id72 = 2131296328;
    public static final int id73 = 2131296329;
    public static final int id67 = 2131296323;
    public static final int id71 = 2131296327;
    public static final int id76 = 2131296332;
    public static final int id191 = 2131296447;
    public static final int id157 = 2131296413;
    public static final int id163 = 2131296419;
    public static final int id203 = 2131296459;
    public static final int id80 = 2131296336;
    public static final int id95 = 2131296351;
    public static final int id96 = 2131296352;
    public static final int id160 = 2131296416;
    public static final int id193 = 2131296449;
    public static final int id192 = 2131296448;
    public static final int id77 = 2131296333;
    public static final int id68 = 2131296324;
    public static final int id69 = 2131296325;
    public static final int id158 = 2131296414;
    public static final int id126 = 2131296382;
    public static final int id117 = 2131296373;
    public static final int id113 = 2131296369;
    public static final int id22 = 2131296278;
    public static final int id90 = 2131296346;
    public static final int id188 = 2131296444;
    public static final int id187 = 2131296443;
    public static final int id195 = 2131296451;
    public static final int id50 = 2131296306;
    public static final int id112 = 2131296368;
    public static final int id4 = 2131296260;
    public static final int id51 = 2131296307;
    public static final int id91 = 2131296347;
    /**
     * id0 holds the base value 2131296256 from which every other field's value is offset.
     */
    public static final int id0 = 2131296256;
    public static final int id111 = 2131296367;
    public static final int id122 = 2131296378;
    public static final int id134 = 2131296390;
    public static final int id175 = 2131296431;
    public static final int id135 = 2131296391;
    public static final int id102 = 2131296358;
    public static final int id149 = 2131296405;
    public static final int id133 = 2131296389;
    public static final int id2 = 2131296258;
    /**
     * id205 holds the highest value, 2131296256 + 205 = 2131296461.
     */
    public static final int id205 = 2131296461;
    public static final int id166 = 2131296422;
    public static final int id185 = 2131296441;
    public static final int id186 = 2131296442;
    public static final int id121 = 2131296377;
    public static final int id119 = 2131296375;
    public static final int id94 = 2131296350;
    public static final int id148 = 2131296404;
    public static final int id38 = 2131296294;
    public static final int id27 = 2131296283;
    public static final int id26 = 2131296282;
    public static final int id28 = 2131296284;
    /**
     * id43 through id49 appear as a shuffled group covering 2131296299 through 2131296305; id45 is
     * 2131296256 + 45 = 2131296301.
     */
    public static final int id45 = 2131296301;
    public static final int id48 = 2131296304;
    public static final int id49 = 2131296305;
    public static final int id44 = 2131296300;
    public static final int id43 = 2131296299;
    public static final int id47 = 2131296303;
    public static final int id46 = 2131296302;
    public static final int id141 = 2131296397;
    public static final int id153 = 2131296409;
    public static final int id155 = 2131296411;
    public static final int id142 = 2131296398;
    public static final int id154 = 2131296410;
    public static final int id151 = 2131296407;
    public static final int id97 = 2131296353;
    /**
     * Last declared field: id93 is 2131296256 + 93 = 2131296349.
     */
    public static final int id93 = 2131296349;
}
