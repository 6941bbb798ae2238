/*
 * Resolves one online night from the server's list of player choices, then ends the night through
 * OnlineGame.interlude(), whether the request fails, returns an empty body or is fully resolved.
 * Resolution makes two passes over shared OnlineGame state. The first turns each living player's
 * click into an Event on that player's Career and fills the chosen target's visitor, attack and
 * protection lists. The second sorts the collected events and applies them, changing alive flags,
 * careers, the deaths, shootList, masonList and mafiaList collections, and the local player's
 * messages. Clicks and Event actor and target ids are all indexes into playerList, so a hypnotist
 * slot swap changes which Player each later event touches until the swaps are undone at the end.
 */
package com.cynonia.nooneasleep.game;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Career;
import com.cynonia.nooneasleep.database.Event;
import com.cynonia.nooneasleep.database.Message;
import com.cynonia.nooneasleep.database.OnlinePlayer;
import com.cynonia.nooneasleep.database.Player;
import com.cynonia.nooneasleep.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for the night-choice request. OkHttp calls exactly one of its two methods on a
 * background thread, so description refreshes are posted with runOnUiThread.
 */
class NightResolver implements Callback {
    /**
     * Game whose player list, event list and result collections are read and changed in place.
     * This class keeps no state of its own between calls.
     */
    final OnlineGame onlineGame;

    NightResolver(OnlineGame game) {
        this.onlineGame = game;
    }

    /**
     * A failed request resolves nothing, and the night still ends with interlude().
     */
    public void onFailure(Call call, IOException e) {
        this.onlineGame.interlude();
    }

    /**
     * Reads the body once and builds and resolves the night's events when the body is not empty.
     * In every case that returns normally, it then hands the night back through interlude().
     */
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp response body can be consumed only once, so the text is kept in a local for
        // both the empty check and the Gson parse.
        String body = response.body().string();
        // An empty body skips resolution; the night still ends with interlude().
        if (!body.isEmpty()) {
            // Each OnlinePlayer pairs a playerId with click, the playerList index that player
            // chose, where -1 means no choice.
            List<OnlinePlayer> choices = new Gson().fromJson(body, new TypeToken<List<OnlinePlayer>>() { }.getType());
            // Turn each living player's night choice into an event
            for (Player player2 : this.onlineGame.playerList) {
                Iterator<OnlinePlayer> it = choices.iterator();
                while (it.hasNext()) {
                    OnlinePlayer player = it.next();
                    // Every entry is checked for every player, so duplicate entries for one player
                    // are all applied in list order. The later setEvent replaces the earlier
                    // event, while visitor and attack lists keep both additions.
                    if (player.getPlayerId() == player2.getId() && player2.isAlive()) {
                        // Inside this switch, break and continue both move on to the next choice
                        // entry, because the switch is the last statement in the while loop.
                        // Careers not listed fall to default and record no event.
                        switch (player2.getCareer().getName()) {
                            case R.string.adventurer:
                            case R.string.veteran:
                                // These careers act only by choosing themselves. Their event 0
                                // carries no target, and in the second pass it puts the actor's
                                // Career on defense.
                                if (player.getClick() == player2.getId()) {
                                    player2.getCareer().setEvent(new Event(0, player2.getId()));
                                    break;
                                }
                                continue;
                            case R.string.astronomer:
                            case R.string.consigliere:
                            case R.string.detective:
                            case R.string.investigator:
                            case R.string.stalker:
                                // Information careers register as visitors of the target and store
                                // where they went in locate, which detectives and stalkers read
                                // later. Nothing else on the target changes.
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(5, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.bloodkiller:
                            case R.string.godfather:
                            case R.string.mafioso:
                            case R.string.mason_leader:
                            case R.string.roiter:
                                // Killers mark the target attacked and append themselves to its
                                // attackList, so one target can collect several attackers for the
                                // doctor step to count. Example: players 2 and 5 both click 3,
                                // giving player 3 the attackList [2, 5].
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().setAttacked(true);
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getAttackList().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(3, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.bodyguard:
                                // Guards queue in protectList in the order they are processed
                                // here, and the attack step uses up the guard at the head first.
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().setProtect(true);
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getProtectList().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(2, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.chemist:
                                // The chemist acts only by choosing itself. Its event 1 later
                                // kills everyone in its own visitors list, which holds whoever
                                // chose the chemist in this pass.
                                if (player.getClick() == player2.getId()) {
                                    player2.getCareer().setEvent(new Event(1, player2.getId()));
                                    break;
                                }
                                continue;
                            // Cleaner, thief, convertor, silencer and disguiser all share event
                            // 6, and resolution branches on the actor's career name.
                            case R.string.cleaner:
                            case R.string.thief:
                            case R.string.convertor:
                            case R.string.silencer:
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(6, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.disguiser:
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(6, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.doctor:
                                // The doctor is added to aidList here, but revival in the event
                                // pass depends only on the target's attacked flag and attackList.
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getAidList().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(4, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.hypnotist:
                                // Event 0 carries the target, whose slot the hypnotist takes.
                                if (player2.isAlive() && player.getClick() != -1) {
                                    player2.getCareer().setEvent(new Event(0, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            case R.string.wrecker:
                                // The wrecker visits without marking its target attacked or adding
                                // to attackList. Its event 3 is told apart from a killer's by the
                                // actor's career, and it hits the target's other visitors instead.
                                if (player.getClick() != -1) {
                                    this.onlineGame.playerList.get(player.getClick()).getCareer().getVisitors().add(player2.getId());
                                    player2.getCareer().setLocate(player.getClick());
                                    player2.getCareer().setEvent(new Event(3, player2.getId(), player.getClick()));
                                    break;
                                }
                                continue;
                            default:
                                break;
                        }
                    }
                }
            }
            // Events are gathered in playerList order from living players whose Career holds an
            // event.
            for (Player player : this.onlineGame.playerList) {
                if (player.isAlive() && player.getCareer().getEvent() != null) {
                    this.onlineGame.eventList.add(player.getCareer().getEvent());
                }
            }
            // Events are resolved in order of their id
            this.onlineGame.eventList.sort(Comparator.comparing(Event::getId));
            // swapped records whether any hypnotist exchanged two playerList slots. hyp and vic
            // hold the pair only while the latest swap is being made.
            boolean swapped = false;
            Player hyp = null;
            Player vic = null;
            // The first pass creates ids 0 to 6, so hypnosis and defense (0) run first, then
            // chemist blasts (1), bodyguard notices (2), attacks (3), revivals (4), information
            // (5) and the remaining role effects (6). Each step sees the results of every lower
            // id.
            for (Event event : this.onlineGame.eventList) {
                switch (event.getId()) {
                    case 1:
                        // Every player who chose the chemist dies here, before any attack or
                        // revival runs. Each death adds 3 to shootList and that player's index to
                        // deaths.
                        for (Integer visitor : this.onlineGame.playerList.get(event.getActorId()).getCareer().getVisitors()) {
                            this.onlineGame.playerList.get(visitor).setAlive(false);
                            this.onlineGame.shootList.add(3);
                            this.onlineGame.deaths.add(visitor);
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.chemist_kill), R.color.azure));
                            }
                            if (visitor == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.boom_kill), R.color.azure));
                            }
                        }
                        break;
                    case 2:
                        // This step only sends a message to a local bodyguard whose target was
                        // attacked. The protection itself happens in the attack step, which reads
                        // the protectList this actor joined.
                        if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isAttacked()) {
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.bodyguard_fight), R.color.azure));
                                break;
                            }
                        }
                        break;
                    case 3:
                        // A wrecker's event strikes each other visitor of its target, not the
                        // target itself. Armor absorbs one hit per visit, and otherwise the
                        // visitor dies. Example: a visitor with armor 1 drops to 0, stays alive
                        // and loses invulnerability for any later hit.
                        if (this.onlineGame.playerList.get(event.getActorId()).getCareer().getName() == R.string.wrecker) {
                            for (Integer visitor : this.onlineGame.playerList.get(event.getTargetId()).getCareer().getVisitors()) {
                                if (visitor != event.getActorId()) {
                                    if (this.onlineGame.playerList.get(visitor).getCareer().isInvulnerable()) {
                                        if (visitor == this.onlineGame.me) {
                                            this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.avoid), R.color.azure));
                                        }
                                        this.onlineGame.playerList.get(visitor).getCareer().setArmor(this.onlineGame.playerList.get(visitor).getCareer().getArmor() - 1);
                                        if (this.onlineGame.playerList.get(visitor).getCareer().getArmor() == 0) {
                                            this.onlineGame.playerList.get(visitor).getCareer().setInvulnerable(false);
                                        }
                                    } else {
                                        this.onlineGame.playerList.get(visitor).setAlive(false);
                                        if (visitor == this.onlineGame.me) {
                                            this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.boom_kill), R.color.azure));
                                        }
                                        this.onlineGame.shootList.add(3);
                                        this.onlineGame.deaths.add(visitor);
                                    }
                                }
                            }
                        } else if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isProtect()) {
                            // The first bodyguard dies in place of the target and kills the attacker
                            this.onlineGame.deaths.add(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getProtectList().get(0));
                            // The guard at the head of protectList dies in the target's place, and
                            // its index goes into deaths.
                            this.onlineGame.playerList.get(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getProtectList().get(0)).setAlive(false);
                            // Protection stays on while more guards remain. Example: protectList
                            // [4, 7] is attacked twice. The first attack kills guard 4, leaving
                            // [7] with protect still true, and the second kills guard 7, clears
                            // protect and empties the list.
                            if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getProtectList().size() == 1) {
                                this.onlineGame.playerList.get(event.getTargetId()).getCareer().setProtect(false);
                            }
                            this.onlineGame.playerList.get(event.getTargetId()).getCareer().getProtectList().remove(0);
                            if (event.getTargetId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.bodyguard_protect), R.color.azure));
                            }
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.bodyguard_kill), R.color.azure));
                            }
                            // Removing the attacker by value (Integer.valueOf rather than the int
                            // index overload) drops this blocked attack from the target's
                            // attackList, so a later doctor step counts only attacks that landed.
                            this.onlineGame.playerList.get(event.getTargetId()).getCareer().getAttackList().remove(Integer.valueOf(event.getActorId()));
                            this.onlineGame.playerList.get(event.getActorId()).setAlive(false);
                            this.onlineGame.shootList.add(5);
                            this.onlineGame.deaths.add(event.getActorId());
                        } else if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isInvulnerable() || this.onlineGame.playerList.get(event.getTargetId()).getCareer().isOnDefense()) {
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.kill_avoid), R.color.azure));
                            }
                            if (event.getTargetId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.avoid), R.color.azure));
                            }
                            if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isInvulnerable()) {
                                this.onlineGame.playerList.get(event.getTargetId()).getCareer().setArmor(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getArmor() - 1);
                                if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getArmor() == 0) {
                                    this.onlineGame.playerList.get(event.getTargetId()).getCareer().setInvulnerable(false);
                                }
                            } else if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isOnDefense()) {
                                this.onlineGame.playerList.get(event.getTargetId()).getCareer().setOnDefense(false);
                            }
                        } else if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isOnAlert()) {
                            // A target on alert is left untouched by the attack: no death, message
                            // or armor change.
                            break;
                        } else {
                            // The attack lands, and the target's attackList still holds this
                            // attacker so the doctor step can cancel it.
                            this.onlineGame.playerList.get(event.getTargetId()).setAlive(false);
                            if (event.getTargetId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.kill_died), R.color.azure));
                            }
                            // shootList gets 2 for a bloodkiller and 1 for the other four killer
                            // careers. Any other actor adds nothing here.
                            switch (this.onlineGame.playerList.get(event.getActorId()).getCareer().getName()) {
                                case R.string.bloodkiller:
                                    this.onlineGame.shootList.add(2);
                                    break;
                                case R.string.godfather:
                                case R.string.mafioso:
                                case R.string.mason_leader:
                                case R.string.roiter:
                                    this.onlineGame.shootList.add(1);
                                    break;
                                default:
                                    break;
                            }
                            // The target's index goes into deaths only once, even when several
                            // attackers land on it.
                            if (!this.onlineGame.deaths.contains(event.getTargetId())) {
                                this.onlineGame.deaths.add(event.getTargetId());
                                break;
                            }
                        }
                        break;
                    case 4:
                        // Revival needs the target to have been attacked and to be dead by now,
                        // and each doctor cancels one landed attack. Example: attackList [2, 5]
                        // with one doctor becomes [5] and the target stays dead, while [2] becomes
                        // empty, so alive is restored.
                        if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().isAttacked()) {
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.aid_attack), R.color.azure));
                            }
                            if (!this.onlineGame.playerList.get(event.getTargetId()).isAlive()) {
                                this.onlineGame.playerList.get(event.getTargetId()).getCareer().getAttackList().remove(0);
                                if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getAttackList().size() == 0) {
                                    if (event.getTargetId() == this.onlineGame.me) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.aid_save), R.color.azure));
                                    }
                                    this.onlineGame.playerList.get(event.getTargetId()).setAlive(true);
                                    // Removal is by value, so the target's index is taken out of
                                    // deaths rather than the element at that position.
                                    this.onlineGame.deaths.remove(Integer.valueOf(event.getTargetId()));
                                    break;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Information runs after every kill and revival but before event 6, so the
                        // careers and locate values read here are those from before conversion,
                        // theft or disguise.
                        switch (this.onlineGame.playerList.get(event.getActorId()).getCareer().getName()) {
                            case R.string.astronomer:
                                // Sends one message per recorded visitor of the target, only to a
                                // local astronomer. The list includes the astronomer itself, which
                                // added itself in the first pass.
                                if (event.getActorId() == this.onlineGame.me && this.onlineGame.playerList.get(event.getTargetId()).getCareer().getVisitors().size() > 0) {
                                    for (Integer visitor : this.onlineGame.playerList.get(event.getTargetId()).getCareer().getVisitors()) {
                                        this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit_by), R.color.white, this.onlineGame.playerList.get(visitor).getName(), this.onlineGame.playerList.get(visitor).getColor()));
                                    }
                                }
                                break;
                            case R.string.consigliere:
                                if (event.getActorId() == this.onlineGame.me) {
                                    this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.roleis), R.color.white, this.onlineGame.getString(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getName()), this.onlineGame.playerList.get(event.getTargetId()).getCareer().getColor()));
                                    break;
                                }
                                break;
                            case R.string.detective:
                                // A locate of -1 is read as the target having gone nowhere. Any
                                // other value is the playerList index the target chose in the
                                // first pass, and that player's name is shown.
                                if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate() == -1) {
                                    if (event.getActorId() == this.onlineGame.me) {
                                        this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit_no), R.color.white));
                                        break;
                                    }
                                } else if (event.getActorId() == this.onlineGame.me) {
                                    this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit), R.color.white, this.onlineGame.playerList.get(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate()).getName(), this.onlineGame.playerList.get(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate()).getColor()));
                                    break;
                                }
                                break;
                            case R.string.investigator:
                                if (event.getActorId() == this.onlineGame.me) {
                                    // The investigator sees the string resource that Tools.type
                                    // maps the target's career name to, not the career name
                                    // itself.
                                    this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(Tools.type(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getName())), R.color.white));
                                    break;
                                }
                                break;
                            case R.string.stalker:
                                // The stalker gets both reports: the target's visitors (again
                                // including the stalker itself), then where the target went.
                                if (event.getActorId() == this.onlineGame.me && this.onlineGame.playerList.get(event.getTargetId()).getCareer().getVisitors().size() > 0) {
                                    for (Integer visitor : this.onlineGame.playerList.get(event.getTargetId()).getCareer().getVisitors()) {
                                        this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit_by), R.color.white, this.onlineGame.playerList.get(visitor).getName(), this.onlineGame.playerList.get(visitor).getColor()));
                                    }
                                }
                                if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate() == -1) {
                                    if (event.getActorId() == this.onlineGame.me) {
                                        this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit_no), R.color.white));
                                        break;
                                    }
                                } else if (event.getActorId() == this.onlineGame.me) {
                                    this.onlineGame.messageList.add(new Message(R.color.vote, this.onlineGame.playerList.get(event.getTargetId()).getName(), this.onlineGame.playerList.get(event.getTargetId()).getColor(), this.onlineGame.getString(R.string.visit), R.color.white, this.onlineGame.playerList.get(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate()).getName(), this.onlineGame.playerList.get(this.onlineGame.playerList.get(event.getTargetId()).getCareer().getLocate()).getColor()));
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        // All event-6 careers share one id, so among themselves they resolve in
                        // eventList order, not by career.
                        switch (this.onlineGame.playerList.get(event.getActorId()).getCareer().getName()) {
                            case R.string.cleaner:
                                // Cleaning runs after attacks and revivals, so a target saved by a
                                // doctor is no longer in deaths and is not cleaned.
                                if (this.onlineGame.deaths.contains(event.getTargetId())) {
                                    this.onlineGame.playerList.get(event.getTargetId()).getCareer().setNightActionText(null);
                                    this.onlineGame.playerList.get(event.getTargetId()).getCareer().setClean(true);
                                    if (this.onlineGame.me == event.getActorId()) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.clean), R.color.azure));
                                        break;
                                    }
                                }
                                break;
                            case R.string.convertor:
                                if (this.onlineGame.playerList.get(event.getTargetId()).isAlive()) {
                                    // Alignment below 6 converts. The target's Career becomes
                                    // Tools.career(R.string.roiter), so flags and lists on its old
                                    // Career no longer apply to it, and goodCount and masonCount
                                    // each move by one.
                                    if (this.onlineGame.playerList.get(event.getTargetId()).getCareer().getAlignment() < 6) {
                                        this.onlineGame.playerList.get(event.getTargetId()).setCareer(Tools.career(R.string.roiter));
                                        this.onlineGame.masonList.add(event.getTargetId());
                                        this.onlineGame.playerList.get(event.getActorId()).getCareer().setConvert(true);
                                        this.onlineGame.goodCount = this.onlineGame.goodCount - 1;
                                        this.onlineGame.masonCount = this.onlineGame.masonCount + 1;
                                        if (this.onlineGame.me == event.getActorId()) {
                                            this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.convert_m), R.color.azure));
                                        }
                                        if (this.onlineGame.me == event.getTargetId()) {
                                            this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.convert_i), R.color.azure));
                                        }
                                        // initDescription goes to the UI thread because this
                                        // callback runs off it. It is posted whenever the local
                                        // player is in masonList, not only when that player was
                                        // just converted.
                                        if (this.onlineGame.masonList.contains(this.onlineGame.me)) {
                                            this.onlineGame.runOnUiThread(this.onlineGame::initDescription);
                                            break;
                                        }
                                    } else if (this.onlineGame.me == event.getActorId()) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.convert_f), R.color.azure));
                                        break;
                                    }
                                }
                                break;
                            case R.string.disguiser:
                                // The disguise needs both players alive and the target neither on
                                // defense nor invulnerable. These flags reflect every earlier
                                // event this night, including the attack step's armor and defense
                                // use.
                                if (!(!this.onlineGame.playerList.get(event.getActorId()).isAlive() || !this.onlineGame.playerList.get(event.getTargetId()).isAlive() || this.onlineGame.playerList.get(event.getTargetId()).getCareer().isOnDefense() || this.onlineGame.playerList.get(event.getTargetId()).getCareer().isInvulnerable())) {
                                    // The disguiser takes over the target's role and the target dies in its place
                                    Career career = this.onlineGame.playerList.get(event.getActorId()).getCareer();
                                    // Careers are exchanged, then the actor's slot is killed. The
                                    // body left in that slot shows the target's role, while the
                                    // target's slot carries on with the disguiser's Career, marked
                                    // disguised and counted in mafiaList.
                                    this.onlineGame.playerList.get(event.getActorId()).setCareer(this.onlineGame.playerList.get(event.getTargetId()).getCareer());
                                    this.onlineGame.playerList.get(event.getTargetId()).setCareer(career);
                                    this.onlineGame.playerList.get(event.getActorId()).setAlive(false);
                                    this.onlineGame.deaths.add(event.getActorId());
                                    this.onlineGame.shootList.add(4);
                                    this.onlineGame.mafiaList.remove(Integer.valueOf(event.getActorId()));
                                    this.onlineGame.mafiaList.add(event.getTargetId());
                                    this.onlineGame.playerList.get(event.getTargetId()).getCareer().setDisguise(true);
                                    if (this.onlineGame.me == event.getActorId()) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.disguise_kill), R.color.azure));
                                        // me follows the Career: a local disguiser now plays from
                                        // the target's index, and a local victim is moved to the
                                        // dead actor's index.
                                        this.onlineGame.me = event.getTargetId();
                                        this.onlineGame.runOnUiThread(this.onlineGame::initDescription);
                                    } else if (event.getTargetId() == this.onlineGame.me) {
                                        this.onlineGame.me = event.getActorId();
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.kill_secret), R.color.azure));
                                        break;
                                    }
                                } else if (this.onlineGame.me == event.getActorId()) {
                                    this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.disguise_no), R.color.azure));
                                    break;
                                }
                                break;
                            case R.string.silencer:
                                // Silence is set only on a living target, as a flag on that
                                // target's current Career.
                                if (this.onlineGame.playerList.get(event.getTargetId()).isAlive()) {
                                    this.onlineGame.playerList.get(event.getTargetId()).getCareer().setSilence(true);
                                    if (this.onlineGame.me == event.getActorId()) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.silence_m), R.color.azure));
                                    }
                                    if (this.onlineGame.me == event.getTargetId()) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.silence_i), R.color.azure));
                                        break;
                                    }
                                }
                                break;
                            case R.string.thief:
                                // Theft needs a target that is not on alert and has an alignment
                                // of exactly 0. Its Career is then replaced by
                                // Tools.career(R.string.citizen).
                                if (!this.onlineGame.playerList.get(event.getTargetId()).getCareer().isOnAlert() && this.onlineGame.playerList.get(event.getTargetId()).getCareer().getAlignment() == 0) {
                                    this.onlineGame.playerList.get(event.getTargetId()).setCareer(Tools.career(R.string.citizen));
                                    if (event.getActorId() == this.onlineGame.me) {
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.steal_m), R.color.azure));
                                    }
                                    if (event.getTargetId() == this.onlineGame.me) {
                                        this.onlineGame.runOnUiThread(this.onlineGame::initDescription);
                                        this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.steal_i), R.color.azure));
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        // Event 0, and any id outside 1 to 6, reaches here. A hypnotist exchanges
                        // two slots, while any other actor, such as an adventurer or veteran that
                        // chose itself, goes on defense.
                        if (this.onlineGame.playerList.get(event.getActorId()).getCareer().getName() == R.string.hypnotist) {
                            if (event.getTargetId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.tirednight), R.color.azure));
                            }
                            if (event.getActorId() == this.onlineGame.me) {
                                this.onlineGame.messageList.add(new Message(R.color.transparent, this.onlineGame.getString(R.string.hypnosis), R.color.azure));
                            }
                            // Swap the two players' slots until all events are resolved
                            swapped = true;
                            // After these set calls, index actorId holds the victim and targetId
                            // holds the hypnotist, so every later event naming either index acts
                            // on the other Player, including other id-0 events. Example: hypnotist
                            // 1 targets 4, and a later attack on 4 hits the hypnotist's Player.
                            hyp = this.onlineGame.playerList.get(event.getActorId());
                            vic = this.onlineGame.playerList.get(event.getTargetId());
                            this.onlineGame.playerList.set(event.getActorId(), vic);
                            this.onlineGame.playerList.set(event.getTargetId(), hyp);
                            break;
                        }
                        // With onDefense set, the attack step spends this flag instead of killing,
                        // and a disguiser refuses this player as a target.
                        this.onlineGame.playerList.get(event.getActorId()).getCareer().setOnDefense(true);
                        break;
                }
            }
            // Cleared so the next night's gathering starts from an empty list.
            this.onlineGame.eventList.clear();
            if (swapped) {
                // Deaths were noted by slot while players were swapped; name the players instead.
                this.onlineGame.deaths.replaceAll(d -> this.onlineGame.playerList.get(d).getId());
                // Puts every swapped player back in its own slot, which depends on each Player's
                // id equalling its original index in playerList.
                for (Player player : new ArrayList<>(this.onlineGame.playerList)) {
                    this.onlineGame.playerList.set(player.getId(), player);
                }
                // When the local player is in masonList, its description is refreshed again once
                // the slots are restored.
                if (this.onlineGame.masonList.contains(this.onlineGame.me)) {
                    this.onlineGame.runOnUiThread(this.onlineGame::initDescription);
                }
            }
        }
        // Reached after both an empty body and a full resolution, handing control back to
        // OnlineGame to end the night.
        this.onlineGame.interlude();
    }
}
