/*
 * Deals out and decodes the roles, names and colors for a 12- or 14-player party game. roleList
 * fills a fixed sequence of slots, drawing each slot at random from a small pool, and then
 * shuffles the list. roles turns the result into Career records through career, and initData pairs
 * it with shuffled name and color codes to build OnlinePlayer objects. Players carry compact
 * integer codes, which intToCareer, intToName, intToColor and nameToPhoto turn back into resources
 * for display. Mode 1 means 14 players and every other mode means 12, and roleList, initData,
 * modeCount and the role summary in roles must all keep that split.
 */
package com.cynonia.nooneasleep.tools;

import android.content.Context;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Career;
import com.cynonia.nooneasleep.database.OnlinePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Holds no state: every method is static, and each random helper creates its own Random on every
 * call, so separate calls share nothing.
 */
public class Tools {
    /**
     * Calls roleList once and expands each string id into a full Career with career. The result
     * keeps the same shuffled order and has 14 entries for mode 1 and 12 for any other mode.
     */
    public static List<Career> roles(int mode){
        List<Integer> roles = roleList(mode);
        List<Career> careers = new ArrayList<>();
        for(Integer role : roles){
            // career builds a new Career on each call, so two slots that drew the same role still
            // get two separate objects.
            careers.add(career(role));
        }
        return careers;
    }

    /**
     * Each helper call fills one slot from its own pool, so a role can repeat; for example, all
     * three investigate() calls may return detective. The list holds R.string ids, not the integer
     * codes stored on players. Mode 1 has 14 slots, including a mason leader, a convertor and a
     * mason slot. Any other mode has 12 slots, with a godfather and a mafia slot in their place.
     */
    private static List<Integer> roleList(int mode){
        List<Integer> roles = new ArrayList<>();

        if(mode==1){
            roles.add(government());
            roles.add(protect());
            roles.add(investigate());
            roles.add(investigate());
            roles.add(investigate());
            roles.add(goodR());
            roles.add(goodR());
            roles.add(goodNC());
            roles.add(R.string.mason_leader);
            roles.add(R.string.convertor);
            roles.add(mason());
            roles.add(evilC());
            roles.add(evilN());
            roles.add(neutral());
            // The list is filled in a fixed slot order, so shuffling it is what lets index i in
            // initData land on a random slot.
            Collections.shuffle(roles);
        } else {
            roles.add(government());
            roles.add(protect());
            roles.add(investigate());
            roles.add(investigate());
            roles.add(goodR());
            roles.add(goodR());
            roles.add(goodNC());
            roles.add(R.string.godfather);
            roles.add(mafia());
            roles.add(evilC());
            roles.add(evilN());
            roles.add(neutral());
            Collections.shuffle(roles);
        }

        return roles;
    }

    /**
     * Switches on the role's R.string id, and that same id is stored as the name. Each case sets
     * only the fields it lists and returns at once, so any field it skips keeps Career's own
     * default. Any id without a case, including citizen itself, falls through to the citizen
     * profile.
     */
    public static Career career(int role){
        Career career = new Career();
        switch (role){
            case R.string.mayor:
                career.setName(R.string.mayor);
                career.setAbility(R.string.mayor_a);
                career.setFeatures(R.string.mayor_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.mayor_i);
                return career;
            case R.string.priest:
                // Alignment codes 1 to 8 are read by alignment, alignColor and initAlignment: 1
                // and 2 are good, 3 to 5 are neutral and 6 to 8 are evil.
                career.setAlignment(3);
                career.setName(R.string.priest);
                career.setAbility(R.string.priest_a);
                career.setFeatures(R.string.priest_f);
                career.setColor(R.color.yellow);
                career.setTarget(R.string.priest_win);
                career.setIntro(R.string.priest_i);
                // Every role in this method marked invulnerable also gets armor, 1 or 2. Armor is
                // also set on two roles that are not marked invulnerable: veteran gets 4 and
                // adventurer gets 2.
                career.setInvulnerable(true);
                career.setArmor(2);
                return career;
            case R.string.judge:
                career.setAlignment(7);
                career.setName(R.string.judge);
                career.setAbility(R.string.judge_a);
                career.setFeatures(R.string.judge_f);
                career.setColor(R.color.brown);
                career.setInvulnerable(true);
                career.setTarget(R.string.evilneu_win);
                career.setIntro(R.string.judge_i);
                career.setArmor(1);
                return career;
            case R.string.thief:
                career.setAlignment(7);
                career.setName(R.string.thief);
                career.setAbility(R.string.thief_a);
                career.setFeatures(R.string.thief_f);
                career.setColor(R.color.darkYellow);
                career.setInvulnerable(true);
                career.setTarget(R.string.evilneu_win);
                career.setIntro(R.string.thief_i);
                career.setArmor(1);
                return career;
            case R.string.magician:
                career.setAlignment(5);
                career.setName(R.string.magician);
                career.setAbility(R.string.magician_a);
                career.setFeatures(R.string.magician_f);
                career.setTarget(R.string.magician_win);
                career.setIntro(R.string.magician_i);
                career.setColor(R.color.pink);
                return career;
            case R.string.veteran:
                career.setAlignment(4);
                career.setName(R.string.veteran);
                career.setAbility(R.string.veteran_a);
                career.setFeatures(R.string.veteran_f);
                career.setColor(R.color.lightBlue);
                career.setTarget(R.string.veteran_win);
                career.setIntro(R.string.veteran_i);
                career.setArmor(4);
                return career;
            // Sets only alignment, name and color, with no ability, features, target or intro.
            // roleList never deals this role.
            case R.string.amnesiac:
                career.setAlignment(4);
                career.setName(R.string.amnesiac);
                career.setColor(R.color.teal);
                return career;

            // Godfather through mafioso share alignment 6, the color red and the evillaw_win
            // target.
            case R.string.godfather:
                career.setAlignment(6);
                career.setName(R.string.godfather);
                career.setAbility(R.string.godfather_a);
                career.setFeatures(R.string.godfather_f);
                career.setColor(R.color.red);
                career.setInvulnerable(true);
                career.setTarget(R.string.evillaw_win);
                career.setArmor(2);
                return career;
            case R.string.consigliere:
                career.setAlignment(6);
                career.setName(R.string.consigliere);
                career.setAbility(R.string.consigliere_a);
                career.setFeatures(R.string.consigliere_f);
                career.setColor(R.color.red);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.cleaner:
                career.setAlignment(6);
                career.setName(R.string.cleaner);
                career.setAbility(R.string.cleaner_a);
                career.setFeatures(R.string.cleaner_f);
                career.setColor(R.color.red);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.disguiser:
                career.setAlignment(6);
                career.setName(R.string.disguiser);
                career.setAbility(R.string.disguiser_a);
                career.setFeatures(R.string.disguiser_f);
                career.setColor(R.color.red);
                career.setIntro(R.string.disguiser_i);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.kidnapper:
                career.setAlignment(6);
                career.setName(R.string.kidnapper);
                career.setAbility(R.string.kidnapper_a);
                career.setFeatures(R.string.kidnapper_f);
                career.setColor(R.color.red);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.mafioso:
                career.setAlignment(6);
                career.setName(R.string.mafioso);
                career.setAbility(R.string.godfather_a);
                career.setFeatures(R.string.mayor_f);
                career.setColor(R.color.red);
                career.setTarget(R.string.evillaw_win);
                return career;
            // roiter and the mason roles below share alignment 6 and evillaw_win with the mafia
            // roles, but they are colored blue.
            case R.string.roiter:
                career.setAlignment(6);
                career.setName(R.string.roiter);
                career.setColor(R.color.blue);
                career.setTarget(R.string.evillaw_win);
                return career;

            case R.string.mason_leader:
                career.setAlignment(6);
                career.setName(R.string.mason_leader);
                career.setColor(R.color.blue);
                career.setInvulnerable(true);
                career.setTarget(R.string.evillaw_win);
                career.setArmor(2);
                return career;
            case R.string.convertor:
                career.setAlignment(6);
                career.setName(R.string.convertor);
                career.setColor(R.color.blue);
                career.setAbility(R.string.convertor_a);
                career.setFeatures(R.string.convertor_f);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.hypnotist:
                career.setAlignment(6);
                career.setName(R.string.hypnotist);
                career.setColor(R.color.blue);
                career.setAbility(R.string.hypnotist_a);
                career.setFeatures(R.string.hypnotist_f);
                career.setTarget(R.string.evillaw_win);
                return career;
            case R.string.silencer:
                career.setAlignment(6);
                career.setName(R.string.silencer);
                career.setColor(R.color.blue);
                career.setTarget(R.string.evillaw_win);
                career.setAbility(R.string.silencer_a);
                career.setFeatures(R.string.silencer_f);
                return career;
            case R.string.stalker:
                career.setAlignment(6);
                career.setName(R.string.stalker);
                career.setColor(R.color.blue);
                career.setAbility(R.string.stalker_a);
                career.setFeatures(R.string.stalker_f);
                career.setTarget(R.string.evillaw_win);
                return career;

            // wrecker and bloodkiller both use alignment 8 and the evilca_win target, and both are
            // invulnerable with armor 2.
            case R.string.wrecker:
                career.setAlignment(8);
                career.setName(R.string.wrecker);
                career.setAbility(R.string.wrecker_a);
                career.setFeatures(R.string.wrecker_f);
                career.setColor(R.color.darkRed);
                career.setInvulnerable(true);
                career.setTarget(R.string.evilca_win);
                career.setIntro(R.string.wrecker_i);
                career.setArmor(2);
                return career;
            case R.string.bloodkiller:
                career.setAlignment(8);
                career.setName(R.string.bloodkiller);
                career.setAbility(R.string.bloodkiller_a);
                career.setFeatures(R.string.bloodkiller_f);
                career.setColor(R.color.lightRed);
                career.setInvulnerable(true);
                career.setTarget(R.string.evilca_win);
                career.setIntro(R.string.bloodkiller_i);
                career.setArmor(2);
                return career;



            // The town roles below set no alignment, except agent (1) and chemist (2), so their
            // alignment keeps Career's default.
            case R.string.astronomer:
                career.setName(R.string.astronomer);
                career.setAbility(R.string.astronomer_a);
                career.setFeatures(R.string.astronomer_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.astronomer_i);
                return career;
            case R.string.investigator:
                career.setAbility(R.string.investigator_a);
                career.setFeatures(R.string.detective_f);
                career.setName(R.string.investigator);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.investigator_i);
                return career;
            case R.string.detective:
                career.setName(R.string.detective);
                career.setAbility(R.string.detective_a);
                career.setFeatures(R.string.detective_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.detective_i);
                return career;
            case R.string.agent:
                career.setAlignment(1);
                career.setName(R.string.agent);
                career.setAbility(R.string.agent_a);
                career.setFeatures(R.string.agent_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.agent_i);
                return career;
            case R.string.chemist:
                career.setAlignment(2);
                career.setName(R.string.chemist);
                career.setAbility(R.string.chemist_a);
                career.setFeatures(R.string.chemist_f);
                career.setColor(R.color.green);
                career.setIntro(R.string.chemist_i);
                // Chemist is the only role in this method given an alert value, which is 2.
                career.setAlert(2);
                return career;
            case R.string.adventurer:
                career.setName(R.string.adventurer);
                career.setAbility(R.string.adventurer_a);
                career.setFeatures(R.string.adventurer_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.adventurer_i);
                career.setArmor(2);
                return career;
            case R.string.bodyguard:
                career.setName(R.string.bodyguard);
                career.setAbility(R.string.bodyguard_a);
                career.setFeatures(R.string.bodyguard_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.bodyguard_i);
                return career;
            case R.string.doctor:
                career.setName(R.string.doctor);
                career.setAbility(R.string.doctor_a);
                career.setFeatures(R.string.doctor_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.doctor_i);
                return career;

            // Any id not listed above, for example 0, produces a citizen with the light green town
            // color.
            default:
                career.setName(R.string.citizen);
                career.setAbility(R.string.citizen_a);
                career.setFeatures(R.string.citizen_f);
                career.setColor(R.color.lightGreen);
                career.setIntro(R.string.citizen_i);
                return career;
        }
    }
    
    /**
     * Draws from 0 to 9. Draws 0 and 1 (20%) give a protect() pick, 2 to 6 (50%) an investigate()
     * pick, 7 and 8 (20%) a goodNC() pick, and 9 (10%) gives adventurer. The nested pick draws
     * again, so detective comes out here with probability 0.5 × 0.5 = 25%.
     */
    private static int goodR(){
        switch (new Random().nextInt(10)) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return investigate();
            case 7:
            case 8:
                return goodNC();
            case 9:
                return R.string.adventurer;
            default:
                return protect();
        }
    }

    /**
     * Bodyguard and doctor each come out half the time.
     */
    private static int protect(){
        switch (new Random().nextInt(2)) {
            case 1:
                return R.string.bodyguard;
            default:
                return R.string.doctor;
        }
    }

    /**
     * Draws from 0 to 2, and both 0 and 1 return mayor. Mayor therefore comes out two times in
     * three and adventurer one time in three.
     */
    private static int government(){
        switch (new Random().nextInt(3)) {
            case 1:
                return R.string.mayor;
            case 2:
                return R.string.adventurer;
            default:
                return R.string.mayor;
        }
    }

    /**
     * Draws 1 and 2 give detective (half the time), 3 gives investigator and 0 gives astronomer (a
     * quarter each).
     */
    private static int investigate(){
        switch (new Random().nextInt(4)) {
            case 1:
            case 2:
                return R.string.detective;
            case 3:
                return R.string.investigator;
            default:
                return R.string.astronomer;
        }
    }

    /**
     * Chemist and agent each come out half the time.
     */
    private static int goodNC(){
        switch (new Random().nextInt(2)) {
            case 1:
                return R.string.chemist;
            default:
                return R.string.agent;
        }
    }

    /**
     * Each of the four mafia roles comes out a quarter of the time, with consigliere on draw 0.
     */
    private static int mafia(){
        switch (new Random().nextInt(4)) {
            case 1:
                return R.string.cleaner;
            case 2:
                return R.string.disguiser;
            case 3:
                return R.string.kidnapper;
            default:
                return R.string.consigliere;
        }
    }

    /**
     * Stalker, hypnotist and silencer each come out one time in three.
     */
    private static int mason(){
        switch (new Random().nextInt(3)) {
            case 1:
                return R.string.stalker;
            case 2:
                return R.string.hypnotist;
            default:
                return R.string.silencer;
        }
    }

    /**
     * A draw of 1 gives thief and a draw of 0 gives judge, so each comes out half the time.
     */
    private static int evilN(){
        switch (new Random().nextInt(2)) {
            case 1:
            case 2:
                return R.string.thief;
            default:
                return R.string.judge;
        }
    }

    /**
     * Draws 0 and 1 give magician (half the time), 2 gives veteran and 3 gives priest (a quarter
     * each).
     */
    private static int neutral(){
        switch (new Random().nextInt(4)) {
            case 1:
                return R.string.magician;
            case 2:
                return R.string.veteran;
            case 3:
                return R.string.priest;
            default:
                return R.string.magician;
        }
    }

    /**
     * Four of the five draws (0 to 3) give bloodkiller and only 4 gives wrecker, so wrecker
     * appears one time in five.
     */
    private static int evilC(){
        switch (new Random().nextInt(5)) {
            case 1:
            case 2:
            case 3:
                return R.string.bloodkiller;
            case 4:
                return R.string.wrecker;
            default:
                return R.string.bloodkiller;
        }
    }

    /**
     * Returns the codes 1 to 15 in random order. intToName maps each code to a different name, so
     * any prefix of this list has no repeated name.
     */
    private static List<Integer> nameId(){
        List<Integer> ids = new ArrayList<>();
        ids.add(1);
        ids.add(2);
        ids.add(3);
        ids.add(4);
        ids.add(5);
        ids.add(6);
        ids.add(7);
        ids.add(8);
        ids.add(9);
        ids.add(10);
        ids.add(11);
        ids.add(12);
        ids.add(13);
        ids.add(14);
        ids.add(15);
        Collections.shuffle(ids);
        return ids;
    }

    /**
     * Takes the first count shuffled codes and decodes them into R.string name ids. Only counts of
     * 12 and 14 are handled, and any other count returns an empty list. With 15 codes to choose
     * from, a 14-player deal leaves out exactly one name.
     */
    public static List<Integer> names(int count){
        List<Integer> names = nameId();
        List<Integer> ids = new ArrayList<>();
        if(count==12){
            for(Integer id : names.subList(0,12)){
                ids.add(intToName(id));
            }
        } else if(count==14){
            for(Integer id : names.subList(0,14)){
                ids.add(intToName(id));
            }
        }
        return ids;
    }

    /**
     * Returns the codes 1 to 16 shuffled, one more code than there are names. intToColor decodes
     * them, and a 14-player deal leaves out two colors.
     */
    private static List<Integer> colorId(){
        List<Integer> colors = new ArrayList<>();
        colors.add(1);
        colors.add(2);
        colors.add(3);
        colors.add(4);
        colors.add(5);
        colors.add(6);
        colors.add(7);
        colors.add(8);
        colors.add(9);
        colors.add(10);
        colors.add(11);
        colors.add(12);
        colors.add(13);
        colors.add(14);
        colors.add(15);
        colors.add(16);
        Collections.shuffle(colors);
        return colors;
    }

    /**
     * Unlike colorId, shuffles 15 R.color ids directly rather than codes. The returned subList is
     * a view backed by the shuffled list. Any count other than 12 or 14 returns null, so callers
     * must pass one of those two values.
     */
    public static List<Integer> colors(int count){
        List<Integer> colors = new ArrayList<>();

        colors.add(R.color.backWhite);
        colors.add(R.color.blue);
        colors.add(R.color.green);
        colors.add(R.color.lightBlue);
        colors.add(R.color.darkRed);
        colors.add(R.color.lightRed);
        colors.add(R.color.red);
        colors.add(R.color.lightGreen);
        colors.add(R.color.teal);
        colors.add(R.color.brown);
        colors.add(R.color.purple);
        colors.add(R.color.orange);
        colors.add(R.color.darkYellow);
        colors.add(R.color.navy);
        colors.add(R.color.pink);
        Collections.shuffle(colors);
        if(count==12){
            return colors.subList(0,12);
        } else if(count==14){
            return colors.subList(0,14);
        }
        return null;
    }

    /**
     * Writes the same label and color that alignment and alignColor return for the code. Codes 1
     * and 2, and any value outside 1 to 8, show in light green, 3 to 5 in white and 6 to 8 in
     * purple. Each color is resolved through the context's resources because setTextColor takes a
     * color value, not a resource id.
     */
    public static void initAlignment(int alignment, Context context, TextView alignText){
        switch (alignment){
            case 1:
                alignText.setTextColor(context.getResources().getColor(R.color.lightGreen));
                alignText.setText(R.string.goodN);
                break;
            case 2:
                alignText.setTextColor(context.getResources().getColor(R.color.lightGreen));
                alignText.setText(R.string.goodC);
                break;
            case 3:
                alignText.setTextColor(context.getResources().getColor(R.color.white));
                alignText.setText(R.string.neutralL);
                break;
            case 4:
                alignText.setTextColor(context.getResources().getColor(R.color.white));
                alignText.setText(R.string.neutralN);
                break;
            case 5:
                alignText.setTextColor(context.getResources().getColor(R.color.white));
                alignText.setText(R.string.neutralC);
                break;
            case 6:
                alignText.setTextColor(context.getResources().getColor(R.color.purple));
                alignText.setText(R.string.evilL);
                break;
            case 7:
                alignText.setTextColor(context.getResources().getColor(R.color.purple));
                alignText.setText(R.string.evilN);
                break;
            case 8:
                alignText.setTextColor(context.getResources().getColor(R.color.purple));
                alignText.setText(R.string.evilC);
                break;
            default:
                alignText.setTextColor(context.getResources().getColor(R.color.lightGreen));
                alignText.setText(R.string.goodL);
                break;
        }
    }

    //创建就绪的玩家，包括随机名字，颜色，身份
    public static List<OnlinePlayer> initData(int mode){

        // Names, colors and careers are stored as integer codes, not resource ids: names come from
        // nameId (1 to 15), colors from colorId (1 to 16) and careers through careerToInt. Code
        // that reads the players decodes them with intToName, intToColor and intToCareer.
        List<OnlinePlayer> players = new ArrayList<>();
        List<Integer> names = nameId();
        List<Integer> colors = colorId();
        List<Integer> roles = roleList(mode);

        // roleList returns 14 roles for mode 1 and 12 otherwise, which matches the loop bounds
        // here, so roles.get(i) stays in range. Changing one count means changing the other.
        if(mode==1) {
            names = names.subList(0,14);
            colors = colors.subList(0,14);
            for (int i = 0; i < 14; i++) {
                OnlinePlayer player = new OnlinePlayer();
                player.setName(names.get(i));
                player.setColor(colors.get(i));
                // Example round trip: doctor has no case in careerToInt and so gets 1, and
                // intToCareer(1) returns doctor again. Every role roleList can deal decodes back
                // to itself this way.
                player.setCareer(careerToInt(roles.get(i)));
                player.setMode(mode);
                players.add(player);
            }
        } else {
            names = names.subList(0,12);
            colors = colors.subList(0,12);
            for (int i = 0; i < 12; i++) {
                OnlinePlayer player = new OnlinePlayer();
                player.setName(names.get(i));
                player.setColor(colors.get(i));
                player.setCareer(careerToInt(roles.get(i)));
                player.setMode(mode);
                players.add(player);
            }
        }

        return players;
    }

    /**
     * Shows the slot categories of a deal as fixed text, one line per slot, rather than the roles
     * actually drawn. Mode 1 gives 8 good, 1 neutral and 5 evil lines (14 in all); any other mode
     * gives 7, 1 and 4 (12). These lines are written out by hand and must be kept in step with
     * roleList.
     */
    public static void roles(int mode, Context context, TextView good, TextView neutral, TextView evil){
        if(mode==1){
            good.setText(context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodL) + "\n"+
                    context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodR) + "\n"+context.getString(R.string.goodR) + "\n"+
                    context.getString(R.string.goodN) + "\n"+context.getString(R.string.goodC));
            neutral.setText(context.getString(R.string.neutralR));
            evil.setText(context.getString(R.string.evilL) + "\n"+context.getString(R.string.evilL) + "\n"+context.getString(R.string.evilL) + "\n"+
                    context.getString(R.string.evilN) + "\n"+context.getString(R.string.evilC));
        } else {
            good.setText(context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodL) + "\n"+
                    context.getString(R.string.goodL) + "\n"+context.getString(R.string.goodR) + "\n"+context.getString(R.string.goodN) + "\n"+
                    context.getString(R.string.goodC));
            neutral.setText(context.getString(R.string.neutralR));
            evil.setText(context.getString(R.string.evilL) + "\n"+context.getString(R.string.evilL) + "\n"+context.getString(R.string.evilN) + "\n"+
                    context.getString(R.string.evilC));
        }
    }

    /**
     * Any code outside 3 to 8, such as 0, 1 or 2, falls through to light green, the same split
     * initAlignment uses.
     */
    public static int alignColor(int alignment){
        switch (alignment){
            case 3:
            case 4:
            case 5:
                return R.color.white;
            case 6:
            case 7:
            case 8:
                return R.color.purple;
        }
        return R.color.lightGreen;
    }

    /**
     * Returns the label that matches alignColor's color; code 0 and any unlisted value read as
     * goodL.
     */
    public static int alignment(int alignment){
        switch (alignment){
            case 1:
                return R.string.goodN;
            case 2:
                return R.string.goodC;
            case 3:
                return R.string.neutralL;
            case 4:
                return R.string.neutralN;
            case 5:
                return R.string.neutralC;
            case 6:
                return R.string.evilL;
            case 7:
                return R.string.evilN;
            case 8:
                return R.string.evilC;
            default:
                return R.string.goodL;
        }


    }

    //职业对应的int编号，未列出的为1
    private static int careerToInt(int career){
        // No role maps to codes 10, 11, 18 or 21. Code 1 is shared by doctor, citizen and every
        // other unlisted id.
        switch (career){
            case R.string.bodyguard: return 2;
            case R.string.adventurer: return 3;
            case R.string.mayor: return 4;
            case R.string.investigator: return 5;
            case R.string.detective: return 6;
            case R.string.astronomer: return 7;
            case R.string.agent: return 8;
            case R.string.chemist: return 9;
            case R.string.magician: return 12;
            case R.string.veteran: return 13;
            case R.string.amnesiac: return 14;
            case R.string.priest: return 15;
            case R.string.judge: return 16;
            case R.string.thief: return 17;
            case R.string.bloodkiller: return 19;
            case R.string.wrecker: return 20;
            case R.string.godfather: return 22;
            case R.string.consigliere: return 23;
            case R.string.cleaner: return 24;
            case R.string.disguiser: return 25;
            case R.string.kidnapper: return 26;
            case R.string.mafioso: return 27;
            case R.string.mason_leader: return 28;
            case R.string.hypnotist: return 29;
            case R.string.convertor: return 30;
            case R.string.silencer: return 31;
            case R.string.stalker: return 32;
            case R.string.roiter: return 33;
            default: return 1;
        }
    }

    /**
     * Reverses careerToInt for codes 2 to 33; code 1 and any unknown code decode to doctor.
     */
    public static int intToCareer(int career){
        switch (career){
            case 2: return R.string.bodyguard;
            case 3: return R.string.adventurer;
            case 4: return R.string.mayor;
            case 5: return R.string.investigator;
            case 6: return R.string.detective;
            case 7: return R.string.astronomer;
            case 8: return R.string.agent;
            case 9: return R.string.chemist;
            case 12: return R.string.magician;
            case 13: return R.string.veteran;
            case 14: return R.string.amnesiac;
            case 15: return R.string.priest;
            case 16: return R.string.judge;
            case 17: return R.string.thief;
            case 19: return R.string.bloodkiller;
            case 20: return R.string.wrecker;
            case 22: return R.string.godfather;
            case 23: return R.string.consigliere;
            case 24: return R.string.cleaner;
            case 25: return R.string.disguiser;
            case 26: return R.string.kidnapper;
            case 27: return R.string.mafioso;
            case 28: return R.string.mason_leader;
            case 29: return R.string.hypnotist;
            case 30: return R.string.convertor;
            case 31: return R.string.silencer;
            case 32: return R.string.stalker;
            case 33: return R.string.roiter;
            default: return R.string.doctor;
        }
    }

    /**
     * Codes come from colorId(), 1 to 16. Codes 2 to 16 each map to their own color and 1 falls to
     * the default, so all sixteen codes give different colors.
     */
    public static int intToColor(int color){
        switch (color) {
            case 2: return R.color.backWhite;
            case 3: return R.color.blue;
            case 4: return R.color.green;
            case 5: return R.color.lightBlue;
            case 6: return R.color.darkRed;
            case 7: return R.color.lightRed;
            case 8: return R.color.red;
            case 9: return R.color.lightGreen;
            case 10: return R.color.teal;
            case 11: return R.color.brown;
            case 12: return R.color.purple;
            case 13: return R.color.orange;
            case 14: return R.color.darkYellow;
            case 15: return R.color.navy;
            case 16: return R.color.pink;
            default: return R.color.azure;
        }
    }

    /**
     * Codes 2 to 15 map to different names, and 1 or any other value gives andy, so the 15 codes
     * from nameId produce 15 different names.
     */
    public static int intToName(int name){
        switch (name) {
            case 2: return R.string.bruce;
            case 3: return R.string.evan;
            case 4: return R.string.fred;
            case 5: return R.string.denny;
            case 6: return R.string.janne;
            case 7: return R.string.amy;
            case 8: return R.string.kevin;
            case 9: return R.string.louis;
            case 10: return R.string.nick;
            case 11: return R.string.lily;
            case 12: return R.string.marks;
            case 13: return R.string.eric;
            case 14: return R.string.owen;
            case 15: return R.string.cliff;
            default: return R.string.andy;
        }
    }

    /**
     * Takes a decoded R.string name id, not the 1-to-15 code. For example, code 1 decodes through
     * intToName to andy, which maps to p001. Any other id returns 0.
     */
    public static int nameToPhoto(int name){
        switch (name){
            case R.string.andy: return R.mipmap.p001;
            case R.string.bruce: return R.mipmap.p002;
            case R.string.evan: return R.mipmap.p003;
            case R.string.fred: return R.mipmap.p004;
            case R.string.denny: return R.mipmap.p005;
            case R.string.janne: return R.mipmap.p006;
            case R.string.amy: return R.mipmap.p007;
            case R.string.kevin: return R.mipmap.p008;
            case R.string.louis: return R.mipmap.p009;
            case R.string.nick: return R.mipmap.p010;
            case R.string.lily: return R.mipmap.p011;
            case R.string.marks: return R.mipmap.p012;
            case R.string.eric: return R.mipmap.p013;
            case R.string.owen: return R.mipmap.p014;
            case R.string.cliff: return R.mipmap.p015;
            default: return 0;
        }
    }

    /**
     * Thresholds are checked in rising order, so each branch needs only its upper bound. For
     * example, 150 points passes the <20, <50 and <100 tests and stops at <200, giving level 3.
     * Negative points give 0, and 10000 points or more stay at 10.
     */
    public static int level(int points){
        if(points<20){
            return 0;
        } else if(points>=20 && points<50){
            return 1;
        } else if(points<100){
            return 2;
        } else if(points<200){
            return 3;
        } else if(points<500){
            return 4;
        } else if(points<1000){
            return 5;
        } else if(points<2000){
            return 6;
        } else if(points<4000){
            return 7;
        } else if(points<7000){
            return 8;
        } else if(points<10000){
            return 9;
        } else {
            return 10;
        }
    }

    /**
     * Uses the same mode-1-versus-the-rest split as roleList and initData, so modes 0, 2 and 3 all
     * count 12 players.
     */
    public static int modeCount(int mode){
        if(mode==1){
            return 14;
        } else {
            return 12;
        }
    }

    /**
     * Unlike modeCount, tells four modes apart; mode 0 and any unlisted value read as lakeparty.
     */
    public static int modeText(int mode){
        switch (mode){
            case 1:
                return R.string.castleparty;
            case 2:
                return R.string.lakepartyp;
            case 3:
                return R.string.castlepartyp;
            default:
                return R.string.lakeparty;
        }
    }

    /**
     * Pairs each mode with the same case split as modeText; mode 0 and any unlisted value give
     * teal.
     */
    public static int modeColor(int mode){
        switch (mode){
            case 1:
                return R.color.blue;
            case 2:
                return R.color.lightBlue;
            case 3:
                return R.color.navy;
            default:
                return R.color.teal;
        }
    }

    //职业对应的类型
    public static int type(int career){
        // Maps a role's R.string id to a type string. Ids with no case, such as cleaner,
        // hypnotist, veteran, amnesiac or citizen, return type_nothing.
        switch (career){
            case R.string.mayor:
            case R.string.convertor:
            case R.string.judge:
            case R.string.priest:
                return R.string.type_box;

            case R.string.mason_leader:
            case R.string.godfather:
            case R.string.bodyguard:
            case R.string.mafioso:
            case R.string.disguiser:
                return R.string.type_gun;

            //爆炸
            case R.string.silencer:
            case R.string.wrecker:
            case R.string.chemist:
            case R.string.magician:
                return R.string.type_bomb;

            case R.string.roiter:
            case R.string.doctor:
            case R.string.bloodkiller:
                return R.string.type_knife;

            //搜索
            case R.string.consigliere:
            case R.string.thief:
            case R.string.agent:
            case R.string.investigator:
                return R.string.type_seek;

            //跟踪
            case R.string.stalker:
            case R.string.astronomer:
            case R.string.detective:
                return R.string.type_follow;

            //绳子
            case R.string.kidnapper:
            case R.string.adventurer:
                return R.string.type_rope;

                default: return R.string.type_nothing;
        }
    }

}
