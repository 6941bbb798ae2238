/*
 * Holds one player's role and that player's state for a night of play in a single mutable object,
 * with a getter and setter per field and no logic of its own. The role's display data are Android
 * resource ids: name, ability, features, target and intro point at strings and color at a color,
 * while alignment is a plain int. Each list getter hands back the stored list itself, so callers
 * add to it in place. Each list setter stores the caller's list without copying it.
 */
package com.cynonia.nooneasleep.database;

import com.cynonia.nooneasleep.R;

import java.util.ArrayList;
import java.util.List;

public class Career {
    /**
     * The single Event for this player; it is null until setEvent is called.
     */
    private Event event;
    /**
     * votedId, locate, targetId and blockId all start at -1, so code that tests for an unset value
     * must compare with -1, not 0.
     */
    private int votedId = -1;
    private int locate = -1;
    /**
     * The defaults describe a citizen: name citizen, both ability and features citizen_a, target
     * good_win and an unknown intro, so a Career no setter touched still yields text for every
     * string DataChosen reads.
     */
    private int name = R.string.citizen;
    private int ability = R.string.citizen_a;
    private int features = R.string.citizen_a;
    private int target = R.string.good_win;
    private int intro = R.string.unknown;
    /**
     * DataChosen passes alignment to Tools.alignment and Tools.alignColor for its label and its
     * label color.
     */
    private int alignment = 0;
    /**
     * The star counts that DataAdapter shows for investigation, following and judgement; no career
     * sets one, so each stays 0 and its row stays empty.
     */
    private int investStar = 0;
    private int followStar = 0;
    private int judgeStar = 0;
    private boolean reveal = false;
    private boolean court = false;
    private boolean clean = false;
    /**
     * color is a color resource id, not an ARGB value: DataChosen resolves it through
     * getResources().getColor.
     */
    private int color = R.color.lightGreen;
    private boolean onAlert = false;
    /**
     * alert and armor are counts beside the onAlert and onDefense flags; nothing in this class
     * ties a count to its flag.
     */
    private int alert = 0;
    private boolean onDefense = false;
    private int armor = 0;
    private int targetId = -1;
    private boolean aid = false;
    /**
     * aidList, attackList, visitors and protectList begin empty rather than null, so callers may
     * iterate or add before any setter runs.
     */
    private List<Integer> aidList = new ArrayList<>();
    private boolean invulnerable = false;
    private boolean attacked = false;
    private List<Integer> attackList = new ArrayList<>();
    private boolean blocked = false;
    private int blockId = -1;
    private List<Integer> visitors = new ArrayList<>();
    private boolean silence = false;
    private boolean protect = false;
    private boolean disguise = false;
    private boolean kidnap = false;
    private boolean convert = false;
    /**
     * log and nightActionText start null, so readers must handle null before the first value is
     * set.
     */
    private String log = null;
    private String nightActionText = null;
    /**
     * nightActionList has no setter; getNightActions returns this same list for callers to fill in
     * place.
     */
    private List<String> nightActionList = new ArrayList<>();
    private List<Integer> protectList = new ArrayList<>();

    public boolean isDisguise() {
        return disguise;
    }

    public void setDisguise(boolean disguise) {
        this.disguise = disguise;
    }

    public boolean isKidnap() {
        return kidnap;
    }

    public void setKidnap(boolean kidnap) {
        this.kidnap = kidnap;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getVotedId() {
        return votedId;
    }

    public void setVotedId(int votedId) {
        this.votedId = votedId;
    }

    public String getNightActionText() {
        return nightActionText;
    }

    public void setNightActionText(String nightActionText) {
        this.nightActionText = nightActionText;
    }

    public List<String> getNightActions() {
        return nightActionList;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<Integer> getAidList() {
        return aidList;
    }

    public List<Integer> getAttackList() {
        return attackList;
    }

    public List<Integer> getProtectList() {
        return protectList;
    }

    public boolean isProtect() {
        return protect;
    }

    public void setProtect(boolean protect) {
        this.protect = protect;
    }

    public boolean isReveal() {
        return reveal;
    }

    public void setReveal(boolean reveal) {
        this.reveal = reveal;
    }

    public boolean isCourt() {
        return court;
    }

    public void setCourt(boolean court) {
        this.court = court;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }

    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean convert) {
        this.convert = convert;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAbility() {
        return ability;
    }

    public void setAbility(int ability) {
        this.ability = ability;
    }

    public int getFeatures() {
        return features;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes show here too, and
     * passing null makes getVisitors return null.
     */
    public void setVisitors(List<Integer> visitors) {
        this.visitors = visitors;
    }

    public boolean isOnAlert() {
        return onAlert;
    }

    public void setOnAlert(boolean onAlert) {
        this.onAlert = onAlert;
    }

    public boolean isOnDefense() {
        return onDefense;
    }

    public void setOnDefense(boolean onDefense) {
        this.onDefense = onDefense;
    }

    public int getArmor() {
        return armor;
    }

    public void setArmor(int armor) {
        this.armor = armor;
    }

    public int getLocate() {
        return locate;
    }

    public void setLocate(int locate) {
        this.locate = locate;
    }

    public boolean isAid() {
        return aid;
    }

    public void setAid(boolean aid) {
        this.aid = aid;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isAttacked() {
        return attacked;
    }

    public void setAttacked(boolean attacked) {
        this.attacked = attacked;
    }

    public List<Integer> getVisitors() {
        return visitors;
    }

    public void setAidList(List<Integer> aidList) {
        this.aidList = aidList;
    }

    public void setAttackList(List<Integer> attackList) {
        this.attackList = attackList;
    }

    public void setProtectList(List<Integer> protectList) {
        this.protectList = protectList;
    }

    public int getAlert() {
        return alert;
    }

    public void setAlert(int alert) {
        this.alert = alert;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public boolean isSilence() {
        return silence;
    }

    public void setSilence(boolean silence) {
        this.silence = silence;
    }

    public int getIntro() {
        return intro;
    }

    public void setIntro(int intro) {
        this.intro = intro;
    }

    public int getInvestStar() {
        return investStar;
    }

    public int getFollowStar() {
        return followStar;
    }

    public int getJudgeStar() {
        return judgeStar;
    }
}
