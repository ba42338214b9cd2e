/*
 * Drives a RecyclerView of collapsible question-and-answer rows split into titled sections. Each
 * entry's getProgress value picks both the row layout and how its answer text is decorated.
 * Construction calls computeGroups, which records each row's group size and place so
 * applyItemBackground can give it a top, middle, bottom or single background. Binding first sets
 * the shared title, answer and open state, then a holder-specific pass bolds words and appends
 * tappable spans. Those spans change the recording audio source, open routes through Notifier,
 * launch another app or call the OnActionListener. Tapping a header or arrow flips the entry's
 * enabled flag and rebinds the whole list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.home.guide.faq.FAQActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class FaqListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

  public static final String LOG_TAG = StringDecoder2.decode("", "");
  public static final String PREF_KEY = StringDecoder2.decode("", "");
  public static final String ANALYTICS_EVENT = StringDecoder2.decode("", "");

  private Context context;
  private LayoutInflater inflater;
  private List<MediaEntry> items;
  private int itemSpacing;
  private int sectionTopMargin;
  /**
   * Words bolded in note rows (view type 8). The default holds three null entries, so
   * setHighlightWords must be given real words before any note row is bound, since setBoldSpans
   * reads each entry's length.
   */
  private String[] highlightWords = new String[3];
  /**
   * Per-position group size, filled by computeGroups. -1 marks a row outside any group: section
   * titles, rows before the first title, the spacer and everything after it.
   */
  private int[] groupSizes;
  /**
   * Zero-based place of each row within its group, or -1 under the same rule as groupSizes.
   */
  private int[] groupIndices;
  /**
   * Receives action codes from tapped spans; only highlight rows report, with code 12.
   */
  private OnActionListener listener;

  private class SectionViewHolder extends RecyclerView.ViewHolder {
    private TextView label;

    private SectionViewHolder(View itemView) {
      super(itemView);
      label = (TextView) itemView.findViewById(R.id.faq_section_title);
    }

    /**
     * Only the list's first row gets no top margin; any later section title is pushed down by
     * sectionTopMargin (38dp). The cast requires the title view to carry
     * RecyclerView.LayoutParams, which holds when it is the inflated item's root view.
     */
    private void updateTopMargin(int position) {
      RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) label.getLayoutParams();
      param.topMargin = position == 0 ? 0 : sectionTopMargin;
      label.setLayoutParams(param);
    }
  }

  /**
   * Base holder for every collapsible row. The subclasses add no fields and exist so
   * onBindViewHolder can choose the answer decoration with instanceof checks.
   */
  private class ItemViewHolder extends RecyclerView.ViewHolder {
    private FrameLayout container;
    private View expandArea;
    protected TextView title;
    private View moreArea;
    protected TextView subtitle;
    private ImageView arrow;
    private View secondaryArea;

    private ItemViewHolder(View itemView) {
      super(itemView);
      container = (FrameLayout) itemView.findViewById(R.id.faq_container);
      expandArea = itemView.findViewById(R.id.faq_header);
      title = (TextView) itemView.findViewById(R.id.faq_title);
      moreArea = itemView.findViewById(R.id.faq_more);
      subtitle = (TextView) itemView.findViewById(R.id.faq_content);
      arrow = (ImageView) itemView.findViewById(R.id.faq_arrow);
      secondaryArea = itemView.findViewById(R.id.faq_answer_area);
    }
  }

  private class InfoViewHolder extends ItemViewHolder {
    private InfoViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class SubtitleViewHolder extends ItemViewHolder {
    private SubtitleViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class LinkViewHolder extends ItemViewHolder {
    private LinkViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class PlainViewHolder extends ItemViewHolder {
    private PlainViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class ContactViewHolder extends ItemViewHolder {
    private ContactViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class TipViewHolder extends ItemViewHolder {
    private TipViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class NoteViewHolder extends ItemViewHolder {
    private NoteViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class ActionLinkViewHolder extends ItemViewHolder {
    private ActionLinkViewHolder(View itemView) {
      super(itemView);
    }
  }

  private class HighlightViewHolder extends ItemViewHolder {
    private HighlightViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Holder for type 1 rows. It reuses the faq_header and faq_arrow ids, so onClick receives their
   * taps, though it ignores type 1 entries.
   */
  private class ActionViewHolder extends RecyclerView.ViewHolder {
    private View container;
    private TextView title;
    private ImageView icon;

    public ActionViewHolder(View itemView) {
      super(itemView);
      container = itemView.findViewById(R.id.faq_header);
      title = (TextView) itemView.findViewById(R.id.faq_title);
      icon = (ImageView) itemView.findViewById(R.id.faq_arrow);
    }
  }

  /**
   * Stores the given list itself, not a copy. Later changes to it need computeGroups and a notify
   * call, because the group arrays are sized and filled only when computeGroups runs.
   */
  public FaqListAdapter(Context context, List<MediaEntry> items) {
    super();
    this.context = context;
    this.items = items;

    inflater = LayoutInflater.from(context);
    itemSpacing = DisplayUtils.dpToPx(context, 2.0F);
    sectionTopMargin = DisplayUtils.dpToPx(context, 38.0F);
    computeGroups();
  }

  /**
   * Replaces the array used for note rows; it is read during binding, so rows already on screen
   * change only after they are bound again.
   */
  public void setHighlightWords(String... words) {
    this.highlightWords = words;
  }

  public interface OnActionListener {
    void onActionSelected(int actionType);
  }

  public void setListener(OnActionListener listener) {
    this.listener = listener;
  }

  /**
   * Bolds only the first occurrence of boldString; if it is absent the text is set unstyled. For
   * text "Tap Settings now" and boldString "Settings", start is 4 and the bold span covers 4 to
   * 12.
   */
  public void setBoldSpan(TextView tv, String text, String boldString) {
    SpannableStringBuilder spanStr = new SpannableStringBuilder();
    int len = boldString.length();
    int start = text.indexOf(boldString);
    if (start < 0 || (start + len) > text.length()) {
      tv.setText(text);
      return;
    }
    spanStr.append(text);
    spanStr.setSpan(
        new StyleSpan(android.graphics.Typeface.BOLD),
        start,
        start + len,
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    tv.setText(spanStr);
  }

  /**
   * Bolds each string's first occurrence, walking the array from last to first. When a string's
   * first match starts where the previous one did, its last occurrence is used instead, so two
   * equal words are both bolded. For "ab x ab" with {"ab","ab"}, index 1 takes start 0 and index 0
   * then moves to start 5. Only the immediately previous start is compared, and a missing word is
   * skipped while the other spans are still applied.
   */
  public void setBoldSpans(TextView tv, String text, String... boldStrings) {
    SpannableStringBuilder spanStr = new SpannableStringBuilder();
    spanStr.append(text);
    int lastStart = -1;
    for (int i = boldStrings.length - 1; i >= 0; i--) {
      int len = boldStrings[i].length();
      int start = text.indexOf(boldStrings[i]);
      if (start == lastStart && lastStart >= 0) {
        start = text.lastIndexOf(boldStrings[i]);
      }
      if (start < 0 || (start + len) > text.length()) {
        tv.setText(text);
        continue;
      }
      lastStart = start;
      spanStr.setSpan(
          new StyleSpan(android.graphics.Typeface.BOLD),
          start,
          start + len,
          Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    tv.setText(spanStr);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The entry's getProgress value is the view type, and the same number drives
    // onCreateViewHolder, the binding branches, computeGroups and onClick. 1 is an action row, 5 a
    // section title, and 13 a spacer that also ends grouping.
    return this.items.get(position).getProgress();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    RecyclerView.ViewHolder holder = null;
    // Types 3, 4 and 6 to 12 share the item_faq layout and differ only in holder class. Any
    // unlisted type, such as 0 or 2, gets a plain ItemViewHolder with no extra decoration.
    switch (viewType) {
      case 1:
        view = inflater.inflate(R.layout.item_faq_action, parent, false);
        holder = new ActionViewHolder(view);
        break;
      case 3:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new LinkViewHolder(view);
        break;
      case 4:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new SubtitleViewHolder(view);
        break;
      case 5:
        view = inflater.inflate(R.layout.item_faq_section, parent, false);
        holder = new SectionViewHolder(view);
        break;
      case 6:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new InfoViewHolder(view);
        break;
      case 7:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new ContactViewHolder(view);
        break;
      case 8:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new NoteViewHolder(view);
        break;
      case 9:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new TipViewHolder(view);
        break;
      case 10:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new ActionLinkViewHolder(view);
        break;
      case 11:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new PlainViewHolder(view);
        break;
      case 12:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new HighlightViewHolder(view);
        break;
      case 13:
        // Type 13 is a blank view of full width (-1 is MATCH_PARENT) and 100dp height, with an
        // anonymous holder since nothing is bound to it.
        view = new View(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, DisplayUtils.dpToPx(parent.getContext(), 100.0F));
        view.setLayoutParams(params);
        holder =
            new RecyclerView.ViewHolder(view) {};
        break;
      default:
        view = inflater.inflate(R.layout.item_faq, parent, false);
        holder = new ItemViewHolder(view);
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MediaEntry row = items.get(position);
    // Section titles and the spacer get no grouped background; other rows get one from
    // applyItemBackground.
    if (row.getProgress() != 5 && row.getProgress() != 13) applyItemBackground(holder, position);
    // 1 - action
    if (row.getProgress() == 1) {
      ActionViewHolder actionHolder = (ActionViewHolder) holder;
      actionHolder.title.setText(row.getTitle());
      actionHolder.icon.setTag(row);
      actionHolder.icon.setOnClickListener(this);
      actionHolder.container.setTag(row);
      actionHolder.container.setOnClickListener(this);
    }
    // 5 - section
    else if (row.getProgress() == 5) {
      SectionViewHolder sectionHolder = (SectionViewHolder) holder;
      sectionHolder.label.setText(row.getTitle());
      ((SectionViewHolder) holder).updateTopMargin(position);
    } else if (row.getProgress() == 13) {
      return;
    } else {
      // Every other type is an ItemViewHolder subclass, so the common title and answer are set
      // here before the holder-specific pass below adds styling. Resetting the answer to the plain
      // label on each bind keeps appended links from piling up when a recycled view is bound
      // again.
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      itemHolder.title.setText(row.getTitle());
      itemHolder.subtitle.setText(row.getLabel());
      // An enabled entry is shown open: answer area visible, arrow at 0 degrees and the extra area
      // hidden. A closed entry turns the arrow 180 degrees and shows the extra area only while the
      // entry is checked.
      if (row.isEnabled()) {
        itemHolder.secondaryArea.setVisibility(View.VISIBLE);
        itemHolder.arrow.setRotation(0);
        itemHolder.moreArea.setVisibility(View.GONE);
      } else {
        itemHolder.secondaryArea.setVisibility(View.GONE);
        itemHolder.arrow.setRotation(180);
        itemHolder.moreArea.setVisibility(row.isChecked() ? View.VISIBLE : View.GONE);
      }
      itemHolder.arrow.setTag(row);
      itemHolder.arrow.setOnClickListener(this);
      itemHolder.expandArea.setTag(row);
      itemHolder.expandArea.setOnClickListener(this);
    }

    // Link rows are matched by the title containing a resource string, and the first matching
    // branch wins. The note variant of the primary question is tested before the plain one, so
    // moving branches can change which links a row gets.
    if (holder instanceof LinkViewHolder) {
      ItemViewHolder itemHolder = (LinkViewHolder) holder;
      if (row.getTitle().contains(context.getString(R.string.faq_q_audio_source))) {
        setBoldSpans(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.bold_audio_first),
            context.getString(R.string.bold_audio_second));
        // The audio-source links are added only on Android 10 (API 29) and newer; older versions
        // show just the bolded answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          appendLink(
              itemHolder.subtitle,
              StringDecoder2.decode("", "")
                  + context.getString(R.string.link_use_internal_audio)
                  + StringDecoder2.decode("", ""),
              false);
          itemHolder.subtitle.append(
              StringDecoder2.decode("", "") + context.getString(R.string.audio_link_joiner));
          appendLink(
              itemHolder.subtitle,
              StringDecoder2.decode("", "")
                  + context.getString(R.string.link_use_mix_audio)
                  + StringDecoder2.decode("", ""),
              false);
        }
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_record_state))) {
        setBoldSpans(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.bold_record_first),
            context.getString(R.string.bold_record_second));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          // The settings link shows only while RecordingState reports its current state as active.
          // Passing action 3 keeps the bold spans just applied and appends two spaces before the
          // link.
          if (RecordingState.getInstance().isActiveState(RecordingState.getInstance().getCurrentState())) {
            appendActionLink(
                itemHolder.subtitle,
                itemHolder.subtitle.getText().toString(),
                context.getString(R.string.link_record_settings),
                true,
                3);
          }
        }
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_internal_audio))) {
        setBoldSpans(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.bold_audio_first),
            context.getString(R.string.bold_audio_second));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          appendLink(
              itemHolder.subtitle,
              context.getString(R.string.link_use_internal_audio) + StringDecoder2.decode("", ""),
              false);
        }
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_primary_note))) {
        // This branch starts from the plain label set above, since no bolding runs first; the link
        // and the note text are appended after it.
        appendLink(
            itemHolder.subtitle,
            " " + context.getString(R.string.faq_link_primary) + StringDecoder2.decode("", ""),
            false);
        itemHolder.subtitle.append(
            StringDecoder2.decode("", "") + context.getString(R.string.faq_note_text));
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_primary))) {
        appendLink(
            itemHolder.subtitle,
            StringDecoder2.decode("", "")
                + context.getString(R.string.faq_link_primary)
                + StringDecoder2.decode("", ""),
            false);
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_secondary))) {
        appendLink(
            itemHolder.subtitle,
            StringDecoder2.decode("", "")
                + context.getString(R.string.faq_link_secondary)
                + StringDecoder2.decode("", ""),
            false);
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_tertiary))) {
        appendLink(
            itemHolder.subtitle,
            StringDecoder2.decode("", "")
                + context.getString(R.string.faq_link_tertiary)
                + StringDecoder2.decode("", ""),
            false);
      } else if (row.getTitle().contains(context.getString(R.string.faq_q_page_link))) {
        setBoldSpans(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.bold_page_first),
            context.getString(R.string.bold_page_second));
        // With action 3 and the open-page link text, appendActionLink keeps the bolded text and
        // adds no spacing before the link.
        appendActionLink(
            itemHolder.subtitle,
            itemHolder.subtitle.getText().toString(),
            context.getString(R.string.link_open_page),
            true,
            3);
      }
    } else if (holder instanceof SubtitleViewHolder) {
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      // The bolded label is kept, because action 4 in appendActionLink does not replace the text.
      setBoldSpan(itemHolder.subtitle, row.getLabel(), context.getString(R.string.bold_subtitle));
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        appendActionLink(
            itemHolder.subtitle,
            itemHolder.subtitle.getText().toString(),
            context.getString(R.string.link_record_settings),
            true,
            4);
      }
    } else if (holder instanceof InfoViewHolder) {
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      // Info rows bold words in the subtitle's current text, which is the plain label set above,
      // choosing the words by exact title match.
      if (row.getTitle().equals(context.getString(R.string.faq_q_info_first)))
        setBoldSpan(
            itemHolder.subtitle,
            itemHolder.subtitle.getText().toString(),
            context.getString(R.string.bold_info_first));
      else if (row.getTitle().equals(context.getString(R.string.faq_q_info_second)))
        setBoldSpans(
            itemHolder.subtitle,
            itemHolder.subtitle.getText().toString(),
            context.getString(R.string.bold_info_second_a) + StringDecoder2.decode("", ""),
            context.getString(R.string.bold_info_second_b) + StringDecoder2.decode("", ""));
      else
        setBoldSpan(
            itemHolder.subtitle,
            itemHolder.subtitle.getText().toString(),
            context.getString(R.string.bold_default));
    } else if (holder instanceof ContactViewHolder) {
      ItemViewHolder itemHolder = (ItemViewHolder) holder;
      setBoldSpan(
          itemHolder.subtitle,
          itemHolder.subtitle.getText().toString(),
          context.getString(R.string.bold_contact));
    } else if (holder instanceof TipViewHolder) {
      TipViewHolder itemHolder = (TipViewHolder) holder;
      // Action 9 replaces the subtitle with the label, dropping any earlier styling, then appends
      // two spaces and the link.
      appendActionLink(
          itemHolder.subtitle,
          row.getLabel(),
          context.getString(R.string.link_open_app),
          true,
          9);
    } else if (holder instanceof NoteViewHolder) {
      NoteViewHolder itemHolder = (NoteViewHolder) holder;
      // Action 8 keeps these bold spans and appends the link with no spacing.
      setBoldSpans(itemHolder.subtitle, row.getLabel(), highlightWords);
      appendActionLink(
          itemHolder.subtitle,
          row.getLabel(),
          context.getString(R.string.link_note),
          true,
          8);
    } else if (holder instanceof ActionLinkViewHolder) {
      ActionLinkViewHolder itemHolder = (ActionLinkViewHolder) holder;
      // Action 10 resets the text to the plain label and appends the link with no spacing. A title
      // matching none of the three leaves the label without a link.
      if (row.getTitle().equals(context.getString(R.string.faq_q_upgrade))) {
        appendActionLink(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.link_upgrade),
            true,
            10);
      } else if (row.getTitle().equals(context.getString(R.string.faq_q_trial))) {
        appendActionLink(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.link_trial),
            true,
            10);
      } else if (row.getTitle().equals(context.getString(R.string.faq_q_market))) {
        appendActionLink(
            itemHolder.subtitle,
            row.getLabel(),
            context.getString(R.string.link_market),
            true,
            10);
      }
    } else if (holder instanceof HighlightViewHolder) {
      HighlightViewHolder itemHolder = (HighlightViewHolder) holder;
      // Unlike the other rows, the bold word itself becomes the tap target, reporting action 12 to
      // the listener.
      setBoldClickableSpan(
          itemHolder.subtitle, row.getLabel(), context.getString(R.string.bold_default));
    }
  }

  /**
   * Picks the rounded-corner drawable from the row's place in its group. Rows without a
   * faq_container view or with no recorded group (size -1) have their background left unchanged.
   * In a group of three, index 0 gets the top drawable, index 1 the middle and index 2 the bottom.
   */
  private void applyItemBackground(RecyclerView.ViewHolder holder, int position) {
    if (holder == null) return;
    View rootView = holder.itemView != null ? holder.itemView.findViewById(R.id.faq_container) : null;
    if (rootView == null) return;
    int groupSize =
        groupSizes != null && position >= 0 && position < groupSizes.length
            ? groupSizes[position]
            : -1;
    int groupIndex =
        groupIndices != null && position >= 0 && position < groupIndices.length
            ? groupIndices[position]
            : -1;
    if (groupSize < 1) return;

    int backgroundRes = R.drawable.bg_item_middle;

    if (groupSize == 1) {
      backgroundRes = R.drawable.bg_item_single;
    } else if (groupSize > 1) {
      if (groupIndex == 0) {
        backgroundRes = R.drawable.bg_item_top;
      } else if (groupIndex == groupSize - 1) {
        backgroundRes = R.drawable.bg_item_bottom;
      } else {
        backgroundRes = R.drawable.bg_item_middle;
      }
    }
    rootView.setBackgroundResource(backgroundRes);
  }

  /**
   * Walks the list once, collecting positions of rows after each section title into a pending
   * group. That group is closed at the next title, at a type 13 spacer or at the end. Rows before
   * the first title are never grouped, and nothing after the spacer is visited. For types [5, 0,
   * 0, 0, 5, 2, 13, 0], positions 1 to 3 get size 3 with indices 0 to 2, position 5 gets size 1,
   * and positions 0, 4, 6 and 7 stay -1.
   */
  public void computeGroups() {
    if (items == null) return;
    int size = items.size();
    groupSizes = new int[size];
    groupIndices = new int[size];
    // -1 is the no-group marker that makes applyItemBackground leave a row alone.
    Arrays.fill(groupSizes, -1);
    Arrays.fill(groupIndices, -1);
    int groupSection = -1;
    List<Integer> pendingPositions = new ArrayList<>();

    for (int i = 0; i < size; i++) {
      int type = items.get(i).getProgress();
      if (type == 5) {
        computeGroupBounds(pendingPositions);
        pendingPositions.clear();
        groupSection++;
      } else if (type == 13) {
        computeGroupBounds(pendingPositions);
        pendingPositions.clear();
        break;
      } else if (groupSection >= 0) {
        pendingPositions.add(i);
      }
    }
    computeGroupBounds(pendingPositions);
  }

  /**
   * Gives each pending position the group's size and its index in list order. Positions outside
   * the arrays are skipped, and an empty or null list changes nothing.
   */
  private void computeGroupBounds(List<Integer> pendingPositions) {
    int count = pendingPositions == null ? 0 : pendingPositions.size();
    if (count <= 0) return;

    for (int index = 0; index < count; index++) {
      int itemPosition = pendingPositions.get(index);
      if (itemPosition < 0 || itemPosition >= groupSizes.length) continue;
      groupSizes[itemPosition] = count;
      groupIndices[itemPosition] = index;
    }
  }

  @Override
  public void onClick(View v) {
    // Both tags were set during binding to the row's entry. Type 1 rows also tag these ids but are
    // ignored here.
    if (v.getId() == R.id.faq_arrow || v.getId() == R.id.faq_header) {
      MediaEntry entry = (MediaEntry) v.getTag();
      if (entry.getProgress() == 1) return;
      if (entry.isEnabled()) {
        entry.setEnabled(false);
      } else {
        entry.setEnabled(true);
        showPermissionHint(entry);
      }
      // A full rebind refreshes the arrow, answer area and background of every visible row from
      // the entries' flags.
      notifyDataSetChanged();
    }
  }

  /**
   * Runs only when a row is opened while checked. It writes false to one of three preference keys,
   * chosen by the row's position (0, 1 or 2) or its title. It then clears the checked flag so the
   * extra area stays hidden on later binds.
   */
  private void showPermissionHint(MediaEntry item) {
    if (!item.isChecked()) return;
    Resources res = context.getResources();
    String title = item.getTitle();
    int position = items.indexOf(item);
    if (position == 0 || title.equals(res.getString(R.string.faq_q_market))) {
      PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
    } else if (position == 1 || title.equals(res.getString(R.string.faq_q_hint_second))) {
      PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
    } else if (position == 2 || title.equals(res.getString(R.string.faq_q_hint_third))) {
      PrefsHelper2.putBoolean3(StringDecoder2.decode("", ""), false);
    }
    item.setChecked(false);
  }

  // Request code passed on for the chosen audio source
  private static int getRequestCode(AudioSource audioSource) {
    // MICROPHONE maps to 7, INTERNAL to 8, MIX to 9, and any other source to -1.
    return audioSource == AudioSource.MICROPHONE
        ? 7
        : audioSource == AudioSource.INTERNAL ? 8 : audioSource == AudioSource.MIX ? 9 : -1;
  }

  /**
   * Records the chosen source in RecordingState with video turned off, saves the source's value to
   * PreferenceStore, then checks one permission. When it is granted, a PermissionGrantedEvent is
   * posted on the default EventBus and a toast names the source. Otherwise a Notifier route is
   * opened carrying the request code from getRequestCode.
   */
  private void handleAction(AudioSource audioSource) {
    RecordingState.getInstance().setAudioSource(audioSource);
    RecordingState.getInstance().setHasVideo(false);
    RecordingState.getInstance().updateAudioSource(audioSource);
    PreferenceStore.put(
        StringDecoder2.decode("", ""), audioSource.getValue());
    boolean granted = PermissionHelper.isPermissionGranted(context, StringDecoder2.decode("", ""));
    if (granted) {
      EventBus.getDefault().post(new PermissionGrantedEvent(true));
    }
    if (!granted) {
      int requestCode = getRequestCode(audioSource);
      Notifier.getInstance().build(StringDecoder2.decode("", ""))
          .withInt(StringDecoder2.decode("", ""), requestCode)
          .navigate();
    } else {
      if (audioSource == AudioSource.MICROPHONE) {
        ToastUtil.show(
            context.getString(R.string.audio_source_selected_format, context.getString(R.string.audio_source_microphone)));
      } else if (audioSource == AudioSource.INTERNAL) {
        ToastUtil.show(
            context.getString(R.string.audio_source_selected_format, context.getString(R.string.audio_source_internal)));
      } else if (audioSource == AudioSource.MIX) {
        ToastUtil.show(
            context.getString(R.string.audio_source_selected_format, context.getString(R.string.audio_source_mix)));
      }
    }
  }

  /**
   * Appends a whole-text clickable span to whatever the view already shows. The click handler
   * finds its action by testing which resource string the captured text contains, in the order
   * mixed audio, internal audio, then the three page links. Every branch first shows the busy
   * toast and stops while the recorder config reports busy. The underline flag is applied in
   * updateDrawState after the super call sets the default link styling.
   */
  private void appendLink(TextView textView, final String text, boolean underline) {
    SpannableString linkText = new SpannableString(text);
    linkText.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            if (text.contains(context.getString(R.string.link_use_mix_audio))) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              handleAction(AudioSource.MIX);
            } else if (text.contains(context.getString(R.string.link_use_internal_audio))) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              handleAction(AudioSource.INTERNAL);
            } else if (text.contains(context.getString(R.string.faq_link_primary))) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            } else if (text.contains(context.getString(R.string.faq_link_secondary))) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            } else if (text.contains(context.getString(R.string.faq_link_tertiary))) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds == null) {
              return;
            }
            ds.setColor(Color.parseColor(StringDecoder2.decode("", "")));
            ds.setUnderlineText(underline);
          }
        },
        0,
        linkText.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod lets a ClickableSpan receive taps, and the transparent highlight hides
    // the pressed-state background.
    textView.append(linkText);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(Color.TRANSPARENT);
  }

  /**
   * The action code controls three things. Codes 3, 4 and 8 keep the view's current, possibly
   * bolded, text, while other codes replace it with baseText. Two spaces go before the link unless
   * the code is 8 or 10 or the link is the open-page text. The code also picks the click
   * behaviour. With underline false, only the text and spacing change and no link is added.
   */
  private void appendActionLink(
      TextView textView, String baseText, final String linkText, boolean underline, int action) {
    if (action != 3
        && action != 4
        && action != 8)
      textView.setText(baseText);
    if (action != 8
        && action != 10
        && !context.getString(R.string.link_open_page).equals(linkText)) textView.append("  ");
    if (!underline) return;
    SpannableString ss = new SpannableString(linkText);
    ss.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // The open-page text is matched first, so such a link opens its page whatever action
            // code it was given.
            if (linkText.contains(context.getString(R.string.link_open_page))) {
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            } else if (action == 3 || action == 4) {
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            } else if (action == 9) {
              // Resolves the default activity for an intent built from a fixed action and launches
              // that activity's package. A missing match or an empty package name does nothing,
              // and launch errors are caught.
              try {
                Intent queryIntent = new Intent(StringDecoder2.decode("", ""));
                ResolveInfo resolveInfo =
                    context.getPackageManager().resolveActivity(queryIntent, 0);
                if (resolveInfo == null) return;
                String packageName = resolveInfo.activityInfo.packageName;
                if (TextUtils.isEmpty(packageName)) return;
                try {
                  Intent intent = ImageLoader3.getLaunchIntent(context, packageName);
                  context.startActivity(intent);
                } catch (Exception e) {
                  // a failed launch is ignored
                }
                return;
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else if (action == 8) {
              if (RecorderSettings.getInstance().getConfig().isBusy()) {
                ToastUtil.show(context.getString(R.string.busy_tip));
                return;
              }
              Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
            } else if (action == 10 && !linkText.equals(
                    context.getString(R.string.link_disabled))) {
              if (linkText.equals(context.getString(R.string.link_upgrade))) {
                if (RecorderSettings.getInstance().getConfig().isBusy()) {
                  ToastUtil.show(context.getString(R.string.busy_tip));
                  return;
                }
                Notifier.getInstance().build(StringDecoder2.decode("", "")).navigate();
              } else if (linkText.equals(context.getString(R.string.link_trial))) {
                if (RecorderSettings.getInstance().getConfig().isBusy()) {
                  ToastUtil.show(context.getString(R.string.busy_tip));
                  return;
                }
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                    .withInt(StringDecoder2.decode("", ""), 2)
                    .withBoolean(StringDecoder2.decode("", ""), true)
                    .navigate();

                // After opening the trial route, the FAQ screen is closed when it is the adapter's
                // context.
                if (context instanceof FAQActivity) {
                  ((FAQActivity) context).finish();
                }
              } else if (linkText.equals(context.getString(R.string.link_market))) {
                Notifier.getInstance().build(StringDecoder2.decode("", ""))
                    .withString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                    .navigate();
              }
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds == null) {
              return;
            }
            ds.setColor(Color.parseColor(StringDecoder2.decode("", "")));
            ds.setUnderlineText(true);
          }
        },
        0,
        ss.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    textView.append(ss);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(Color.TRANSPARENT);
  }

  /**
   * Puts a bold span and a clickable span over the same range, the first occurrence of boldString.
   * When it is absent, plain text is set and there is no tap target. With no listener set, taps do
   * nothing.
   */
  private void setBoldClickableSpan(TextView tv, String text, String boldString) {
    SpannableString spanStr = new SpannableString(text);
    int len = boldString.length();
    int start = text.indexOf(boldString);
    if (start < 0 || (start + len) > text.length()) {
      tv.setText(text);
      return;
    }
    spanStr.setSpan(
        new StyleSpan(android.graphics.Typeface.BOLD),
        start,
        start + len,
        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    spanStr.setSpan(
        new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            if (listener != null) listener.onActionSelected(12);
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            if (ds == null) {
              return;
            }
            ds.setColor(Color.parseColor(StringDecoder2.decode("", "")));
            ds.setUnderlineText(true);
          }
        },
        start,
        start + len,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    tv.setText(spanStr);
    tv.setMovementMethod(LinkMovementMethod.getInstance());
    tv.setHighlightColor(Color.TRANSPARENT);
  }
}
