/*
 * Renders each day cell of a month grid that shows rota shifts, and chooses what to draw from the
 * concrete type of the hosting Context. getView runs in three passes. A hide pass sets slots and
 * dividers INVISIBLE according to the host's static wps value. A fill pass looks up the host's
 * static entry list for selected dates and writes names, labels and colors into up to three shift
 * slots. A last pass whitens cells outside the shown month and paints today's number red. The hide
 * pass must come first, because the fill pass turns visibility back on only for the slots it uses,
 * and the host fields, WorkerAwayDays.RotaType and the inherited selectedDates, weekends,
 * datetimeList, today and month are read on every call.
 */
package com.tormelor.fullmonthview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.tormelor.R
import com.tormelor.rota_management.ManualRotaCalenderView
import com.tormelor.rota_management.ManualRotaQuickEdit
import com.tormelor.rota_management.PersonalRotaCalenderView
import com.tormelor.rota_management.PersonalRotaQuickEdit
import com.tormelor.rota_management.WorkerAwayDays
import com.tormelor.util.AppUtility

import hirondelle.date4j.DateTime

/**
 * Subclass of CaldroidGridAdapter whose only override is getView. The month, year and the two data
 * maps go straight to the superclass constructor, and the two extra arguments are kept for use
 * while cells are built.
 */
class CaldroidSampleCustomAdapter : CaldroidGridAdapter {


    /**
     * Callback through which the quick-edit hosts learn that a day cell was tapped. It is set once
     * in the constructor and invoked from the click listeners that getView attaches.
     */
    interface GridItemClickListner {

        /**
         * Receives a type code and the tapped cell's date. Both calls in this file pass 1 as the
         * type, so an implementer that branches on other values will not see them from here.
         */
        fun onGridItemClicked(type: Int, date: DateTime)

    }

    /**
     * Listener invoked from cell click handlers. Its type is non-null, so getView calls it without
     * a null test.
     */
    internal val onGridItemClicked: GridItemClickListner
    /**
     * May be null. getView touches it only when the host is PersonalRotaQuickEdit, where it is set
     * to GONE; the ?. call skips that when no button was passed.
     */
    private val createNoteButton: ImageButton?

    constructor(
        context: Context, month: Int, year: Int,
        caldroidData: Map<String, Any>, extraData: Map<String, Any>,
        onGridItemClicked: GridItemClickListner, createNoteButton: ImageButton?
    ) : super(context, month, year, caldroidData, extraData) {
        // Both references are stored as given, with no checks; the listener is used only inside
        // click handlers that getView attaches.
        this.onGridItemClicked = onGridItemClicked
        this.createNoteButton = createNoteButton
    }

    /**
     * Builds one grid cell for the date at position in datetimeList. The result depends on the
     * host type, that host's wps, whether the date is in selectedDates, how many host entries
     * carry that date, and whether the date falls in this adapter's month. Any property set on one
     * path has to be reset earlier or on the other paths, because the view may be reused for a
     * different date.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The inflater is fetched on every call, even when convertView is reused and no inflation
        // takes place.
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is reused when the grid passes one back. Every property changed below and
        // not reset first may still hold the value from the cell it last showed. Inflating with a
        // null parent means the root layout_* attributes of custom_cell are not applied.
        val cellView: View = convertView ?:
        inflater.inflate(R.layout.custom_cell, null)

        // Both flags are reset before any branch runs, because only the quick-edit paths below
        // turn them on and attach a listener. Without this, a recycled cell last used for a
        // tappable date would keep reacting to taps when it shows a date that should not.
        cellView.isClickable = false
        cellView.isActivated = false

        // tv1 holds the day number. Its text is written only at the very end, after every color
        // decision for it has been made.
        val tv1: TextView = cellView.findViewById(R.id.tv1)
        // The three shift slots are filled by index, shift1 first, and the wps value decides how
        // many of them the fill pass uses.
        val shift1: TextView = cellView.findViewById(R.id.shift1)
        val shift2: TextView = cellView.findViewById(R.id.shift2)
        val shift3: TextView = cellView.findViewById(R.id.shift3)
        // The slots start empty, as inflated: the fill step writes only the slots that have entries.
        for (shift in arrayOf(shift1, shift2, shift3)) { shift.text = ""; shift.background = null }

        // The dividers sit beside the matching slots. The reset loop above does not touch them, so
        // each hide branch below sets the ones it needs.
        val firstDevider = cellView.findViewById<View>(R.id.firstDevider)
        val secondDevider = cellView.findViewById<View>(R.id.secondDevider)
        val thirdDevider = cellView.findViewById<View>(R.id.thirdDevider)

        // Hide pass. For each of the four named hosts, wps 1 hides slot one, wps 2 hides slots one
        // and two, and wps 3 or any other value hides all three with their dividers. Slots that a
        // given wps does not hide keep whatever visibility the view already had, and for selected
        // dates the fill pass then sets them explicitly.
        if (context is ManualRotaCalenderView) {
            // wps is read from the host class rather than from the context instance, so every cell
            // built for this host uses whatever value the class holds at the moment of the call.
            if (ManualRotaCalenderView.wps == 1) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE
            } else if (ManualRotaCalenderView.wps == 2) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE
            } else if (ManualRotaCalenderView.wps == 3) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            } else {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                thirdDevider.visibility = View.INVISIBLE

                shift2.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE


            }
        } else if (context is ManualRotaQuickEdit) {
            // Same hiding rules as the ManualRotaCalenderView branch, keyed on
            // ManualRotaQuickEdit.wps instead.
            if (ManualRotaQuickEdit.wps == 1) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE
            } else if (ManualRotaQuickEdit.wps == 2) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE
            } else if (ManualRotaQuickEdit.wps == 3) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            } else {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            }
        } else if (context is PersonalRotaCalenderView) {
            // Same hiding rules again, keyed on PersonalRotaCalenderView.wps.
            if (PersonalRotaCalenderView.wps == 1) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE
            } else if (PersonalRotaCalenderView.wps == 2) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE
            } else if (PersonalRotaCalenderView.wps == 3) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            } else {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            }
        } else if (context is PersonalRotaQuickEdit) {
            // Same hiding rules, keyed on PersonalRotaQuickEdit.wps. This host also hides the note
            // button below.
            if (PersonalRotaQuickEdit.wps == 1) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE
            } else if (PersonalRotaQuickEdit.wps == 2) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE
            } else if (PersonalRotaQuickEdit.wps == 3) {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            } else {
                firstDevider.visibility = View.INVISIBLE
                shift1.visibility = View.INVISIBLE

                secondDevider.visibility = View.INVISIBLE
                shift2.visibility = View.INVISIBLE

                thirdDevider.visibility = View.INVISIBLE
                shift3.visibility = View.INVISIBLE
            }

            // Runs once per getView call for this host rather than once per screen. Nothing in
            // this file makes the button visible again.
            createNoteButton?.visibility = View.GONE
        } else {
            // Any other host, FullMonthCalendar included, gets every slot and divider hidden here.
            // The FullMonthCalendar fill below turns slots back on but never its dividers, so for
            // that host the dividers stay hidden.
            firstDevider.visibility = View.INVISIBLE
            shift1.visibility = View.INVISIBLE

            secondDevider.visibility = View.INVISIBLE
            shift2.visibility = View.INVISIBLE

            thirdDevider.visibility = View.INVISIBLE
            shift3.visibility = View.INVISIBLE
        }
        // Get dateTime of this cell
        val dateTime = datetimeList[position]

        // Reset for recycled views: the final pass may have set tv1 to white or red for the date
        // this view showed last.
        tv1.setTextColor(Color.BLACK)

        // When RotaType is 1, every date in weekends is removed from selectedDates before the
        // lookup, so weekend cells fail the contains test and skip the fill pass. removeAll
        // changes selectedDates in place, so the removal carries over to every later getView call
        // on this adapter. For example, a Saturday the 6th that was selected is gone from the list
        // after the first cell is built.
        if (WorkerAwayDays.RotaType == 1) {
            selectedDates.removeAll(weekends)
        }
        // Fill the shift cells of selected dates from the rota entries of that date
        if (selectedDates != null && selectedDates.contains(dateTime)) {
            // Only one host branch runs for a selected date. Dates outside selectedDates skip the
            // whole pass and keep what the reset and the hide pass left: empty text and no
            // background.
            if (context is ManualRotaCalenderView) {

                // The gate uses the date's position in selectedDates, not the entries themselves.
                // indexOf is at least 0 here because contains passed, and the date is filled only
                // when that index is below the entry count. Example: with 10 selected dates and 4
                // entries, the dates at indices 0 to 3 are filled, and those at 4 to 9 skip the
                // fill even if entries exist for them.
                if (selectedDates.indexOf(dateTime) < ManualRotaCalenderView.mArrayManualRotaUser.size) {

                    // wps selects how many slots the cell uses. Values other than 1, 2 and 3 match
                    // none of the blocks below, so the fill writes nothing and the slots stay as
                    // the hide pass left them.
                    val wps = ManualRotaCalenderView.wps
                    // filter returns a new list that keeps the original order and holds only the
                    // entries whose rotaDate equals this cell's date. The order matters because
                    // the slot-writing code below lets some indices overwrite others.
                    val manualRotaFiles = ManualRotaCalenderView.mArrayManualRotaUser.filter {
                        it.rotaDate == dateTime
                    }

                    // length decides which indices are read, so no branch below indexes past the
                    // filtered list.
                    val length = manualRotaFiles.size

                    // wps 1: one slot, filled only from entry 0, and only when that entry has a
                    // non-empty rotaUser and shiftType 1. Any later entries for the date are
                    // ignored.
                    if (wps == 1) {

                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        // The white background is only set when there is at least one entry.
                        if (length > 0) {
                            // With an entry that does not qualify, the slot stays white with no
                            // text, because the color below is applied only to a qualifying entry
                            // 0.
                            shift1.setBackgroundColor(Color.WHITE)
                            if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                // The string AppUtility.getColor returns for rotaColor must be one
                                // that Color.parseColor accepts. parseColor throws
                                // IllegalArgumentException otherwise, which ends this getView
                                // call. The same holds at every parseColor call on an entry color
                                // below.
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            }
                        } else {
                            // No entries: the slot keeps the null background from the reset.
                            shift1.text = ""
                        }

                        // Text color is set after the branches so it applies whichever way the
                        // slot was written.
                        shift1.setTextColor(Color.BLACK)

                        // GONE, unlike the INVISIBLE of the hide pass, removes the two unused
                        // slots from layout entirely.
                        shift2.visibility = View.GONE
                        shift3.visibility = View.GONE

                    } else if (wps == 2) {

                        // wps 2: two slots. Entries are placed by shiftType, 1 into shift1 and 2
                        // into shift2. Entries with any other type or an empty rotaUser are
                        // skipped, and their slot keeps the null background from the reset.
                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE


                        // With two entries, entry 1 is written first and entry 0 second, so when
                        // both claim the same slot, entry 0's user and color remain. Example:
                        // entries [A with shiftType 1, B with shiftType 1] leave shift1 showing A
                        // and shift2 empty.
                        if (length == 2) {
                            if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift2.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift1.text = manualRotaFiles[1].rotaUser
                            }

                            // Written second, so this entry overrides entry 1 whenever both target
                            // the same slot.
                            if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            }
                        } else if (length == 1) {
                            // One entry lands in the slot its shiftType names. shiftType 3 or an
                            // empty user leaves both slots blank.
                            if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            }
                        } else {
                            // Reached with no entries or with more than two. Either way the
                            // slots stay empty.
                            shift1.text = ""
                            shift2.text = ""
                        }
                        // Text colors are set after the branches so they apply whichever slots
                        // were written.
                        shift1.setTextColor(Color.BLACK)
                        shift2.setTextColor(Color.BLACK)
                        // shift3 is taken out of layout for wps 2, although the hide pass only
                        // made it INVISIBLE.
                        shift3.visibility = View.GONE
                    } else if (wps == 3) {
                        // wps 3: all three slots and dividers are shown, and entries are placed by
                        // shiftType 1, 2 or 3. The when below handles lengths 1 to 3; zero entries
                        // or four and more fall to else and leave every slot empty.
                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE

                        thirdDevider.visibility = View.VISIBLE
                        shift3.visibility = View.VISIBLE
                        when (length) {
                            3 -> {
                                // The write order is entry 2, then entry 0, then entry 1, so on a
                                // clash entry 1 beats entry 0, which beats entry 2. Example:
                                // entries [A type 2, B type 2, C type 2] end with shift2 showing B
                                // and the other two slots empty. Within one entry the order of the
                                // tests does not matter, since shiftType matches at most one
                                // branch.
                                if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                    shift3.text = manualRotaFiles[2].rotaUser
                                } else if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                    shift2.text = manualRotaFiles[2].rotaUser
                                } else if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                    shift1.text = manualRotaFiles[2].rotaUser
                                }

                                // Entry 0 is written second, after entry 2, and can still be
                                // overwritten by entry 1 below.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift1.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift2.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift3.text = manualRotaFiles[0].rotaUser
                                }

                                // Entry 1 is written last in this case, so its slot shows its user
                                // and color whatever the other entries wrote there.
                                if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift1.text = manualRotaFiles[1].rotaUser
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift2.text = manualRotaFiles[1].rotaUser
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift3.text = manualRotaFiles[1].rotaUser
                                }
                            }
                            2 -> {
                                // Entry 0 first, then entry 1, so entry 1 wins when both have the
                                // same shiftType. This is the reverse of the wps 2 two-entry case,
                                // where entry 0 wins.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift1.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift2.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift3.text = manualRotaFiles[0].rotaUser
                                }

                                // Written last for two entries, so this entry decides a slot it
                                // shares with entry 0.
                                if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift1.text = manualRotaFiles[1].rotaUser
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift2.text = manualRotaFiles[1].rotaUser
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                    shift3.text = manualRotaFiles[1].rotaUser
                                }
                            }
                            1 -> {
                                // A single entry fills only the slot its shiftType names. The
                                // other two stay blank with no background.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift1.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift2.text = manualRotaFiles[0].rotaUser
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                    shift3.text = manualRotaFiles[0].rotaUser
                                }
                            }
                            else -> {
                                // The slots stay empty.
                                shift1.text = ""
                                shift2.text = ""
                                shift3.text = ""
                            }
                        }

                        // Text colors are set once after the when, covering every length including
                        // the empty case.
                        shift1.setTextColor(Color.BLACK)
                        shift2.setTextColor(Color.BLACK)
                        shift3.setTextColor(Color.BLACK)
                    }
                }
            } else if (context is ManualRotaQuickEdit) {
                // Same position-in-selectedDates gate as the calendar host, but against
                // ManualRotaQuickEdit's list. Only dates that pass it become tappable here; a
                // selected date whose index is at or beyond the entry count keeps the
                // non-clickable state from the reset.
                if (selectedDates.indexOf(dateTime) < ManualRotaQuickEdit.mArrayManualRotaUser.size) {
                    cellView.isClickable = true
                    cellView.isActivated = true
                    // A new listener replaces any earlier one each time this path runs, and it
                    // reports the date of this build, not of the view's earlier uses.
                    cellView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The tap is forwarded with type 1 and the captured date; any editing
                            // is left to the listener's implementation.
                            onGridItemClicked.onGridItemClicked(1, dateTime)
                        }

                    })
                    // Unlike the calendar host, this branch does not test rotaUser for emptiness.
                    // An entry with an empty user still takes its slot, writing its color and
                    // empty text there.
                    val wps = ManualRotaQuickEdit.wps
                    val manualRotaFiles = ManualRotaQuickEdit.mArrayManualRotaUser.filter {
                        it.rotaDate == dateTime
                    }

                    val length = manualRotaFiles.size

                    if (wps == 1) {

                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        // GRAY is the base here instead of white or null, so a quick-edit cell
                        // with no matching entry still shows a gray slot.
                        shift1.setBackgroundColor(Color.GRAY)

                        if (length > 0) {
                            // Only entry 0 with shiftType 1 fills the slot; any other type leaves
                            // it gray and blank.
                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            }
                        } else {
                            shift1.text = ""
                        }

                        // Black text is set on every path through wps 1, filled or not.
                        shift1.setTextColor(Color.BLACK)

                        // The unused slots are taken out of layout, as in the calendar host.
                        shift2.visibility = View.GONE
                        shift3.visibility = View.GONE

                    } else if (wps == 2) {

                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE

                        // Both slots start gray and are overwritten by matching entries.
                        shift1.setBackgroundColor(Color.GRAY)
                        shift2.setBackgroundColor(Color.GRAY)

                        // Same placement as the calendar host's wps 2: entry 1 is written first
                        // and entry 0 second, so entry 0 wins a shared slot. Entries of shiftType
                        // 3 leave their slot gray.
                        if (length == 2) {
                            if (manualRotaFiles[1].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift2.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift1.text = manualRotaFiles[1].rotaUser
                            }

                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            }
                        } else if (length == 1) {
                            // One entry: its shiftType picks the slot, and the other slot stays
                            // gray.
                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            }
                        } else {
                            // Zero or more than two entries: both slots stay gray with no text.
                            shift1.text = ""
                            shift2.text = ""
                        }
                        shift1.setTextColor(Color.BLACK)
                        shift2.setTextColor(Color.BLACK)
                        // shift3 is taken out of layout for wps 2.
                        shift3.visibility = View.GONE
                    } else if (wps == 3) {
                        firstDevider.visibility = View.VISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE

                        thirdDevider.visibility = View.VISIBLE
                        shift3.visibility = View.VISIBLE

                        // All three slots start gray and are overwritten by matching entries.
                        shift1.setBackgroundColor(Color.GRAY)
                        shift2.setBackgroundColor(Color.GRAY)
                        shift3.setBackgroundColor(Color.GRAY)

                        // This test is length >= 3, unlike the exact 3 in the calendar host, so a
                        // date with four or more entries still fills from entries 0, 1 and 2 and
                        // ignores the rest. The write order is 2, then 0, then 1. Example: four
                        // entries typed [1, 2, 3, 1] give shift1 entry 0, shift2 entry 1 and
                        // shift3 entry 2, and entry 3 is dropped.
                        if (length >= 3) {
                            if (manualRotaFiles[2].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                shift3.text = manualRotaFiles[2].rotaUser
                            } else if (manualRotaFiles[2].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                shift2.text = manualRotaFiles[2].rotaUser
                            } else if (manualRotaFiles[2].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[2].rotaColor)))
                                shift1.text = manualRotaFiles[2].rotaUser
                            }

                            // Entry 0 is written after entry 2, so it overrides entry 2 on a
                            // shared slot.
                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift3.text = manualRotaFiles[0].rotaUser
                            }

                            // Entry 1 is written last, so it decides any slot it shares with
                            // entries 0 or 2.
                            if (manualRotaFiles[1].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift1.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift2.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift3.text = manualRotaFiles[1].rotaUser
                            }
                        } else if (length == 2) {
                            // Entry 0 first, then entry 1, so entry 1 wins on a clash.
                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift3.text = manualRotaFiles[0].rotaUser
                            }

                            if (manualRotaFiles[1].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift1.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift2.text = manualRotaFiles[1].rotaUser
                            } else if (manualRotaFiles[1].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[1].rotaColor)))
                                shift3.text = manualRotaFiles[1].rotaUser
                            }
                        } else if (length == 1) {
                            // One entry: its shiftType picks the slot, and the other two stay
                            // gray.
                            if (manualRotaFiles[0].shiftType == 1) {
                                shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift1.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 2) {
                                shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift2.text = manualRotaFiles[0].rotaUser
                            } else if (manualRotaFiles[0].shiftType == 3) {
                                shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(manualRotaFiles[0].rotaColor)))
                                shift3.text = manualRotaFiles[0].rotaUser
                            }
                        } else {
                            // Reached only with zero entries, since every length from 1 up is
                            // handled above; the slots stay gray and blank.
                            shift1.text = ""
                            shift2.text = ""
                            shift3.text = ""
                        }

                        // Text colors are applied after the placement so they cover every slot
                        // regardless of which were written.
                        shift1.setTextColor(Color.BLACK)
                        shift2.setTextColor(Color.BLACK)
                        shift3.setTextColor(Color.BLACK)
                    }
                }

            } else if (context is PersonalRotaCalenderView) {
                // Personal calendar host: fixed hex colors rather than entry colors. wps 1 shows
                // the user name, while wps 2 and 3 show shift labels instead.
                if (selectedDates.indexOf(dateTime) < PersonalRotaCalenderView.mArrayManualRotaUser.size) {

                    val wps = PersonalRotaCalenderView.wps
                    val manualRotaFiles = PersonalRotaCalenderView.mArrayManualRotaUser.filter {
                        it.rotaDate == dateTime
                    }

                    val length = manualRotaFiles.size

                    // wps 1 shows entry 0's rotaUser on a fixed hex background when it is
                    // shiftType 1 and non-empty. Otherwise the slot is cleared to white.
                    if (wps == 1) {

                        shift1.visibility = View.VISIBLE
                        firstDevider.visibility = View.VISIBLE

                        if (length > 0) {
                            val text = manualRotaFiles[0].rotaUser
                            // Text color is set only inside this branch, so on the other paths
                            // shift1 keeps whatever text color the view already had.
                            if (manualRotaFiles[0].shiftType == 1 && text != null && text.isNotEmpty()) {
                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor("#FFBE15"))
                                shift1.text = text
                            } else {
                                shift1.text = ""
                                shift1.setBackgroundColor(Color.WHITE)
                            }
                        } else {
                            // No entries: the slot keeps the null background from the reset.
                            shift1.text = ""
                        }

                        // The other two slots are taken out of layout.
                        shift2.visibility = View.GONE
                        shift3.visibility = View.GONE

                    }

                    // This is a separate if rather than else-if, but since wps holds a single
                    // value, at most one of the wps blocks runs.
                    if (wps == 2) {
                        // For this host the dividers stay INVISIBLE while the slots are shown,
                        // unlike the manual hosts, which make them VISIBLE.
                        firstDevider.visibility = View.INVISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.INVISIBLE
                        shift2.visibility = View.VISIBLE


                        // Labels are fixed text chosen by shiftType: 1 gives "Day" and 2 gives
                        // "Night", each on its own fixed hex color. The user name only decides,
                        // through isNotEmpty, whether the label appears. Entry 1 is written before
                        // entry 0, but both would write the same label and color into a shared
                        // slot, so the order does not change the result.
                        if (length == 2) {
                            if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                shift2.text = "Night"
                            } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                shift1.text = "Day"
                            }

                            if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                shift1.text = "Day"
                            } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                shift2.text = "Night"
                            }
                        } else if (length == 1) {
                            // One entry: its shiftType picks which label appears. Type 3 or an
                            // empty user leaves both slots blank.
                            if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                shift1.text = "Day"
                            } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                shift2.text = "Night"
                            }
                        } else {
                            // Zero or more than two entries: both slots stay blank with no
                            // background.
                            shift1.text = ""
                            shift2.text = ""
                        }
                        // shift3 is taken out of layout for wps 2.
                        shift3.visibility = View.GONE
                    } else if (wps == 3) {
                        // wps 3 uses three labels, "Morning", "Evening" and "Night", for shiftType
                        // 1, 2 and 3. The Night color string here is not the one used for Night
                        // under wps 2.
                        firstDevider.visibility = View.INVISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.INVISIBLE
                        shift2.visibility = View.VISIBLE

                        thirdDevider.visibility = View.INVISIBLE
                        shift3.visibility = View.VISIBLE

                        // Text and color depend only on shiftType, so the write order below has no
                        // visible effect. The result is the set of slots named by the qualifying
                        // entries. Example: entries typed [1, 1, 3] show "Morning" in shift1 and
                        // "Night" in shift3, and leave shift2 blank.
                        when (length) {
                            3 -> {
                                if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                } else if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[2].rotaUser.isNotEmpty() && manualRotaFiles[2].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                }

                                // Entry 0 may repeat a label that entry 2 already wrote; the slot
                                // looks the same either way.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                }

                                if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                }
                            }
                            2 -> {
                                // Two entries: each qualifying entry labels the slot its shiftType
                                // names.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                }

                                if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[1].rotaUser.isNotEmpty() && manualRotaFiles[1].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                }
                            }
                            1 -> {
                                // One entry: only its slot is labelled, and the other two stay
                                // blank.
                                if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 1) {
                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor("#26CE89"))
                                    shift1.text = "Morning"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 2) {
                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor("#1E9CF0"))
                                    shift2.text = "Evening"
                                } else if (manualRotaFiles[0].rotaUser.isNotEmpty() && manualRotaFiles[0].shiftType == 3) {
                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor("#E95275"))
                                    shift3.text = "Night"
                                }
                            }
                            else -> {
                                // Zero or four and more entries: all three slots stay blank.
                                shift1.text = ""
                                shift2.text = ""
                                shift3.text = ""
                            }
                        }
                    }
                }
            } else if (context is PersonalRotaQuickEdit) {
                // Unlike ManualRotaQuickEdit, this host makes every selected date tappable before
                // the entry-count gate, so a selected date that gets no fill still reports taps
                // with type 1.
                cellView.isClickable = true
                cellView.isActivated = true
                cellView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // The captured dateTime is the one this build used, and 1 is passed as the
                        // type.
                        onGridItemClicked.onGridItemClicked(1, dateTime)
                    }

                })
                // Same position gate as the other hosts, here against PersonalRotaQuickEdit's
                // list.
                if (selectedDates.indexOf(dateTime) < PersonalRotaQuickEdit.mArrayManualRotaUser.size) {

                    val wps = PersonalRotaQuickEdit.wps
                    val manualRotaFiles = PersonalRotaQuickEdit.mArrayManualRotaUser.filter {
                        it.rotaDate == dateTime
                    }

                    val length = manualRotaFiles.size

                    // wps 1: whenever at least one entry exists, the background ends as the fixed
                    // hex color, whatever its type or user; only the text differs. With no entries
                    // the slot stays gray and blank.
                    if (wps == 1) {

                        shift1.setBackgroundColor(Color.GRAY)

                        // The divider stays INVISIBLE for this host, as in the personal calendar.
                        firstDevider.visibility = View.INVISIBLE
                        shift1.visibility = View.VISIBLE

                        if (length > 0) {
                            val text = manualRotaFiles[0].rotaUser
                            if (manualRotaFiles[0].shiftType == 1 && text != null && text.isNotEmpty()) {
                                shift1.setBackgroundColor(Color.parseColor("#FFBE15"))
                                shift1.setTextColor(Color.BLACK)
                                shift1.text = text
                            } else {
                                shift1.setBackgroundColor(Color.parseColor("#FFBE15"))
                                shift1.setTextColor(Color.BLACK)
                                shift1.text = ""
                            }
                        } else {
                            shift1.text = ""
                        }

                        // The unused slots are taken out of layout.
                        shift2.visibility = View.GONE
                        shift3.visibility = View.GONE

                    }

                    // wps 2: slots start gray. An entry with shiftType 1 or 2 always recolors its
                    // slot: with the labelled color and "Day" or "Night" when rotaUser is
                    // non-empty, and with a fixed fallback hex color and empty text otherwise.
                    // Entries of other types leave their slot gray.
                    if (wps == 2) {
                        firstDevider.visibility = View.INVISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.INVISIBLE
                        shift2.visibility = View.VISIBLE

                        shift1.setBackgroundColor(Color.GRAY)
                        shift2.setBackgroundColor(Color.GRAY)


                        // Entry 1 is written first and entry 0 last, so entry 0 decides a shared
                        // slot. Example: entries [A type 1 with an empty user, B type 1 with a
                        // name] leave shift1 on the fallback color with no text, because A is
                        // written last.
                        if (length == 2) {
                            if (manualRotaFiles[1].shiftType == 2) {

                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                shift2.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Night" else ""
                            } else if (manualRotaFiles[1].shiftType == 1) {

                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                shift1.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Day" else ""
                            }

                            if (manualRotaFiles[0].shiftType == 1) {

                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                shift1.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Day" else ""
                            }else if (manualRotaFiles[0].shiftType == 2) {

                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                shift2.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Night" else ""
                            }
                        } else if (length == 1) {
                            // One entry: its shiftType picks the slot, and its user decides
                            // between the label and the fallback color.
                            if (manualRotaFiles[0].shiftType == 1) {

                                shift1.setTextColor(Color.BLACK)
                                shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                shift1.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Day" else ""
                            } else if (manualRotaFiles[0].shiftType == 2) {

                                shift2.setTextColor(Color.BLACK)
                                shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                shift2.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Night" else ""
                            }
                        } else {
                            // Zero or more than two entries: both slots stay gray and blank.
                            shift1.text = ""
                            shift2.text = ""
                        }


                        // shift3 is taken out of layout for wps 2.
                        shift3.visibility = View.GONE
                    } else if (wps == 3) {
                        firstDevider.visibility = View.INVISIBLE
                        shift1.visibility = View.VISIBLE

                        secondDevider.visibility = View.INVISIBLE
                        shift2.visibility = View.VISIBLE

                        thirdDevider.visibility = View.INVISIBLE
                        shift3.visibility = View.VISIBLE

                        // All three slots start gray.
                        shift1.setBackgroundColor(Color.GRAY)
                        shift2.setBackgroundColor(Color.GRAY)
                        shift3.setBackgroundColor(Color.GRAY)

                        // The write orders match the personal calendar, but here the user's
                        // emptiness matters per entry, so order changes the result. With three
                        // entries, entry 1 is written last and decides its slot. Example: entries
                        // typed [2 named, 2 empty, 1 named] give shift2 the fallback color with no
                        // text, because entry 1 wins, shift1 "Morning", and shift3 gray.
                        when (length) {
                            3 -> {
                                if (manualRotaFiles[2].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[2].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[2].rotaUser.isNotEmpty()) "Night" else ""
                                } else if (manualRotaFiles[2].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[2].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[2].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[2].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[2].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[2].rotaUser.isNotEmpty()) "Morning" else ""
                                }

                                // Entry 0 is written after entry 2 and can override it on a shared
                                // slot.
                                if (manualRotaFiles[0].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Morning" else ""
                                } else if (manualRotaFiles[0].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[0].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Night" else ""
                                }

                                // Entry 1 is written last among the three, so its label or
                                // fallback is what its slot finally shows.
                                if (manualRotaFiles[1].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Morning" else ""
                                } else if (manualRotaFiles[1].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[1].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Night" else ""
                                }
                            }
                            2 -> {
                                // Entry 0 first, then entry 1, so entry 1 decides a shared slot.
                                if (manualRotaFiles[0].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Morning" else ""
                                } else if (manualRotaFiles[0].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[0].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Night" else ""
                                }

                                if (manualRotaFiles[1].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Morning" else ""
                                } else if (manualRotaFiles[1].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[1].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[1].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[1].rotaUser.isNotEmpty()) "Night" else ""
                                }
                            }
                            1 -> {
                                // One entry: only the slot its shiftType names changes; the other
                                // two stay gray.
                                if (manualRotaFiles[0].shiftType == 1) {

                                    shift1.setTextColor(Color.BLACK)
                                    shift1.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#26CE89" else "#888888"))
                                    shift1.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Morning" else ""
                                } else if (manualRotaFiles[0].shiftType == 2) {

                                    shift2.setTextColor(Color.BLACK)
                                    shift2.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#1E9CF0" else "#888888"))
                                    shift2.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Evening" else ""
                                } else if (manualRotaFiles[0].shiftType == 3) {

                                    shift3.setTextColor(Color.BLACK)
                                    shift3.setBackgroundColor(Color.parseColor(if (manualRotaFiles[0].rotaUser.isNotEmpty()) "#E95275" else "#888888"))
                                    shift3.text = if (manualRotaFiles[0].rotaUser.isNotEmpty()) "Night" else ""
                                }
                            }
                            else -> {
                                // Zero or more than three entries: the gray slots stay blank.
                                shift1.text = ""
                                shift2.text = ""
                                shift3.text = ""
                            }
                        }
                    }
                }

            } else if (context is FullMonthCalendar) {
                // FullMonthCalendar reads mArrayRotaUser, a different field from the other hosts,
                // and ignores shiftType. Entries go to slots by list position: entry 0 to shift1,
                // entry 1 to shift2, entry 2 to shift3. rotaUser emptiness is not checked either.
                if (selectedDates.indexOf(dateTime) < FullMonthCalendar.mArrayRotaUser.size) {

                    val wps = FullMonthCalendar.wps
                    // The filtered list keeps the source order, which here directly sets which
                    // slot each entry fills.
                    val rotaFiles = FullMonthCalendar.mArrayRotaUser.filter {
                        it.rotaDate == dateTime
                    }
                    val length = rotaFiles.size

                    // wps 1 writes entry 0 only. shift2 and shift3 are set to white but never made
                    // visible, so they stay INVISIBLE from the hide pass.
                    if (wps == 1) {
                        shift1.visibility = View.VISIBLE
                        if (length > 0) {
                            // With no entries, shift1 stays empty.
                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser
                        }

                        shift1.setTextColor(Color.BLACK)

                        shift2.setTextColor(Color.BLACK)
                        shift2.setBackgroundColor(Color.WHITE)
                        shift2.text = ""

                        shift3.setTextColor(Color.BLACK)
                        shift3.setBackgroundColor(Color.WHITE)
                        shift3.text = ""

                    }

                    // wps 2 shows two slots; shift3 is whitened but left INVISIBLE.
                    if (wps == 2) {
                        shift1.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE

                        // Exactly two entries fill both slots. One entry fills shift1 only, and
                        // any other count leaves both empty.
                        if (length == 2) {

                            // shift2 is written before shift1, but each slot gets its own entry,
                            // so the order has no effect.
                            shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[1].rotaColor)))
                            shift2.text = rotaFiles[1].rotaUser

                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser

                        } else if (length == 1) {

                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser

                        }

                        // Text colors are set after the length branches, so empty slots also get
                        // black text.
                        shift1.setTextColor(Color.BLACK)

                        shift2.setTextColor(Color.BLACK)

                        shift3.setTextColor(Color.BLACK)
                        shift3.setBackgroundColor(Color.WHITE)
                        shift3.text = ""

                    }

                    // wps 3 shows all three slots. Example: two entries leave shift1 with entry 0
                    // and shift2 with entry 1, while shift3 keeps the null background and empty
                    // text from the reset.
                    if (wps == 3) {
                        shift1.visibility = View.VISIBLE
                        shift2.visibility = View.VISIBLE
                        shift3.visibility = View.VISIBLE

                        // Lengths above 3 fill nothing, so all three slots stay empty.
                        if (length == 3) {

                            shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[1].rotaColor)))
                            shift2.text = rotaFiles[1].rotaUser

                            shift3.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[2].rotaColor)))
                            shift3.text = rotaFiles[2].rotaUser

                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser

                        } else if (length == 2) {

                            shift2.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[1].rotaColor)))
                            shift2.text = rotaFiles[1].rotaUser

                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser

                        } else if (length == 1) {

                            shift1.setBackgroundColor(Color.parseColor(AppUtility.getColor(rotaFiles[0].rotaColor)))
                            shift1.text = rotaFiles[0].rotaUser

                        }

                        // Text colors are applied after placement for all three slots.
                        shift1.setTextColor(Color.BLACK)

                        shift2.setTextColor(Color.BLACK)

                        shift3.setTextColor(Color.BLACK)

                    }
                }
            }
        }

        // Blank out dates of the previous / next month and mark today
        val month = dateTime.month
        // Final pass, run after any fill so it wins. A date whose month is null or differs from
        // this adapter's month gets white text and white backgrounds on every slot, which hides
        // any filled names without changing slot visibility. Example: for an adapter built with
        // month 3, a cell dated in month 2 shows no visible number or shift text.
        if (month == null || month != this.month) {
            tv1.setTextColor(Color.WHITE)

            shift1.setTextColor(Color.WHITE)
            shift1.setBackgroundColor(Color.WHITE)

            shift2.setTextColor(Color.WHITE)
            shift2.setBackgroundColor(Color.WHITE)

            shift3.setTextColor(Color.WHITE)
            shift3.setBackgroundColor(Color.WHITE)

            // The dividers are hidden for out-of-month dates even where the fill made them
            // VISIBLE.
            firstDevider.visibility = View.INVISIBLE
            secondDevider.visibility = View.INVISIBLE
            thirdDevider.visibility = View.INVISIBLE
        } else
            if (dateTime == today) {
                // Only in-month dates can turn red, because this test sits in the else branch of
                // the month check; today comes from the superclass.
                tv1.setTextColor(Color.RED)
            }

        // day!! throws NullPointerException if the date has no day. The concatenation turns the
        // number into text with no padding, so the 5th shows as "5".
        tv1.text = "" + dateTime.day!!

        // When convertView was given, the same object is returned, rewritten for this position.
        return cellView
    }

}
