/*
 * Lists the `BxOneBean` entries of the `SafeDataBean` passed in its arguments, under a shared
 * header, and handles the adapter's callbacks. A tap opens a DialogPlus picker of that entry's
 * options, sized to its content but capped at a third of the screen. The chosen option is written
 * back into the entry. Check changes and option changes each rebuild a comma-joined `code:value`
 * string, which is passed to the host's `changeKingValue`. Each of these callbacks keeps its own
 * part in a field and joins it with the other's most recent part. The host must be
 * `BaoXianPriceActivity`, since the callbacks cast to it.
 */
package com.velnetra.app.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnetra.app.ui.R;
import com.velnetra.app.ui.activity.BaoXianPriceActivity;
import com.velnetra.app.ui.adapter.PersonTailorAdapter;
import com.velnetra.app.ui.base.BaseFragment;
import com.velnetra.app.ui.bean.SafeDataBean;
import com.velnetra.app.ui.utils.Logger;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.HolderAdapter;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnHolderListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PersonTailorFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PersonTailorFragment extends BaseFragment implements PersonTailorAdapter.OnWightClickListener {
  /**
   * Argument key written by `newInstance` and read back in `onCreate`.
   */
  private static final String ARG_PARAM1 = "param1";
  private ListView listView;
  private PersonTailorAdapter adapter;
  /**
   * Shared with the adapter; `onClick` edits its entries in place. It stays null when no arguments
   * or no data were supplied.
   */
  private List<SafeDataBean.BxOneBean> bxOneBeans;
  /**
   * Combined string last passed to `changeKingValue`, with its trailing comma removed.
   */
  private String changeItemKind = "";
  /**
   * Part built from checked entries, each as `code:1,`, keeping the trailing comma.
   */
  private String changeItemKind1 = "";
  /**
   * Part built from option selections whose value is not `"0"`, keeping the trailing comma.
   */
  private String changeItemKind2 = "";

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment PersonTailorFragment.
   */
  public static PersonTailorFragment newInstance(SafeDataBean data) {
    PersonTailorFragment fragment = new PersonTailorFragment();
    Bundle args = new Bundle();
    args.putSerializable(ARG_PARAM1, data);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      SafeDataBean data = (SafeDataBean) getArguments().getSerializable(ARG_PARAM1);
      if(data != null){
        bxOneBeans = data.getList();
      }
    }
  }

  @Override
  protected void initVariable() {
    adapter = new PersonTailorAdapter(mContext,bxOneBeans);
    listView.setAdapter(adapter);
    // The adapter reports taps, checks and option choices back through this fragment's `onClick`,
    // `onChecked` and `onSelectOption`.
    adapter.setOnWightClickListener(this);

  }

  @Override
  protected int setContentView() {
    return R.layout.fragment_person_tailor;
  }

  @Override
  protected void findViews(View rootView) {
    listView = (ListView) rootView.findViewById(R.id.listview);
    // The header is added in `findViews`, before `initVariable` sets the adapter; older Android
    // ListView versions require that order.
    addHeaderView();
  }

  @Override
  protected void setListensers() {

  }
  private void addHeaderView() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_safest_header, null);
    listView.addHeaderView(view);
  }

  @Override
  public void onClick(final int position) {
    // The position is used directly as an index into `bxOneBeans`, so it must be a data index, not
    // a ListView row that counts the header.
    final SafeDataBean.BxOneBean bxOneBean = bxOneBeans.get(position);
    if (bxOneBean != null) {
      // Kept final so the dialog's click handler can map the clicked row back to its option.
      final List<SafeDataBean.BxOneBean.OptionSelect> optionSelects = bxOneBean.getOptionArray();
      // One label per option, in the same order as `optionSelects`, so dialog row i is option i.
      List<String> showValList = new ArrayList<>();
      for(int i=0;i<optionSelects.size();i++){
        SafeDataBean.BxOneBean.OptionSelect optionSelect = optionSelects.get(i);
        String showVal = optionSelect.getShowVal();
        showValList.add(showVal);
      }

      // `MyHolder` supplies the dialog's list; its ListView exists only once DialogPlus has called
      // `getView`.
      MyHolder holder = new MyHolder();
      DialogPlus.newDialog(mContext)
              .setAdapter(new ArrayAdapter<String>(mContext,R.layout.item_bx_dialogplus_layout,R.id.tv_text, showValList))
              .setContentHolder(holder)
              .setCancelable(true)
              .setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogPlus dialog) {
                  dialog.dismiss();
                  // Undoes the `setArrowPosition(position)` made when the dialog opened, so the
                  // marker lasts only while the dialog is shown.
                  adapter.setArrowPosition(-100);

                }
              })
              .setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogPlus dialog) {

                }
              })
              .setOnBackPressListener(new OnBackPressListener() {
                @Override
                public void onBackPressed(DialogPlus dialog) {
                  dialog.dismiss();
                }
              })
              .setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                  dialog.dismiss();
                  SafeDataBean.BxOneBean.OptionSelect optionSelect = optionSelects.get(position);
                  if(optionSelect != null){
                    String showVal = optionSelect.getShowVal();
                    String realVal = optionSelect.getRealVal();

                    // Updates the entry in place, with the label for display and the real value as
                    // its amount. The list is then refreshed and the host recomputes its bottom
                    // text.
                    bxOneBean.setShowVal(showVal);
                    bxOneBean.setAmount(realVal);
                    adapter.refreshData(bxOneBeans);
                    Logger.init().i("OnItemClickListener    changeBottomText ...");
                    ((BaoXianPriceActivity)getActivity()).changeBottomText();

                  }
                }
              })
              .create()
              .show();
      // This local shadows the field and is the dialog's own list. It is read after `show()`, once
      // the holder's view is expected to be inflated; before that, `getInflatedView` returns null.
      ListView listView = (ListView)holder.getInflatedView();

      ListAdapter listAdapter = listView.getAdapter();
      // Sums the height of each row, measured with no constraints (`measure(0,0)`). For example, 8
      // rows of 120px give 960; on a 1920px-tall screen the cap below cuts that to 640, and the
      // list scrolls.
      int totalHeight = 0;
      int itemcount = 0;
      if (listAdapter != null) {
        itemcount = listAdapter.getCount();
        for (int i = 0; i < itemcount; i++) {
          View listItem = listAdapter.getView(i, null, listView);
          listItem.measure(0,0);
          totalHeight += listItem.getMeasuredHeight();
        }
        Logger.init().i("totalHeight:"+totalHeight);


      }

       // The dialog list never grows taller than a third of the screen height.
       int fh = mScreenHeight/3;
       if(totalHeight > fh){
         totalHeight = fh;
       }
      ViewGroup.LayoutParams lp = listView.getLayoutParams();
      lp.height = totalHeight;
      // The list spans the full screen width.
      lp.width = mScreenWidth;
      listView.setLayoutParams(lp);
      // Marks the tapped row in the main list while its dialog is open.
      adapter.setArrowPosition(position);
    }
  }

  @Override
  public void onChecked(int position, Map<String,Boolean> map) {
    // Each checked entry becomes `code:1,`, in map iteration order. For example, `{A:true,
    // B:false}` with `changeItemKind2` set to `"C:500,"` gives `A:1,`, then `A:1,C:500,`, which is
    // trimmed to `A:1,C:500`.
    StringBuffer sb = new StringBuffer();
    for (Map.Entry<String, Boolean> entry : map.entrySet()) {
      String kingCode = entry.getKey();
      boolean isChecked = entry.getValue();
      if(isChecked){
        sb.append(kingCode).append(":").append("1").append(",");
      }
    }
    // Saved before the other part is appended, so `onSelectOption` can reuse just the checked
    // portion.
    changeItemKind1 = sb.toString();
    sb.append(changeItemKind2);
    changeItemKind =  sb.toString();
    // Removes one trailing comma; an empty result stays empty.
    if(changeItemKind.endsWith(",")){
      changeItemKind =  changeItemKind.substring(0,changeItemKind.length() - 1);
    }
    ((BaoXianPriceActivity)getActivity()).changeKingValue(changeItemKind);
    // Only this callback asks the host to refresh its bottom text; `onSelectOption` does not.
    Logger.init().i("onChecked    changeBottomText ...");
    ((BaoXianPriceActivity)getActivity()).changeBottomText();

  }

  @Override
  public void onSelectOption(Map<String,String> map) {
    StringBuffer sb  = new StringBuffer();
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String kingCode = entry.getKey();
      String realVal = entry.getValue();
      Logger.init().i("onSelectOption kingCode:"+kingCode+" realVal:"+realVal);
      // `"0"` is treated as no choice and skipped. For example, `{C:"500", D:"0"}` gives `C:500,`.
      if(!"0".equals(realVal)){
        sb.append(kingCode).append(":").append(realVal).append(",");
      }
    }
    changeItemKind2 = sb.toString();
    // The join order is the reverse of `onChecked`: the option part comes first, then the checked
    // part.
    sb.append(changeItemKind1);
   changeItemKind =  sb.toString();
    if(changeItemKind.endsWith(",")){
      changeItemKind =  changeItemKind.substring(0,changeItemKind.length() - 1);
    }

    ((BaoXianPriceActivity)getActivity()).changeKingValue(changeItemKind);


  }

  public void refresh(List<SafeDataBean.BxOneBean> bxOneBeans){
    // Needs `initVariable` to have run so that `adapter` is set; the `bxOneBeans` field is not
    // replaced.
    adapter.refreshData2(bxOneBeans);
  }

  /**
   * Content holder for DialogPlus. `getView` inflates the list, and DialogPlus then attaches its
   * adapter, click listener and key listener to it. `setAdapter`, `addHeader` and `addFooter` all
   * use `listView`, so they only work after `getView`.
   */
  class MyHolder implements HolderAdapter, AdapterView.OnItemClickListener {

    private ListView listView;
    private OnHolderListener listener;

    private View headerView;
    private View footerView;

    /**
     * A color resource id, resolved with `getColor` in `getView`, so it must be valid by the time
     * that runs.
     */
    private int backgroundColor;
    private View.OnKeyListener keyListener;

    @Override
    public void setAdapter(BaseAdapter adapter) {
      listView.setAdapter(adapter);
    }

    @Override
    public void setOnItemClickListener(OnHolderListener listener) {
      this.listener = listener;
    }

    @Override
    public void addHeader(View view) {
      if (view != null) {
        listView.addHeaderView(view);
        headerView = view;
      }
    }

    @Override
    public void addFooter(View view) {
      if (view != null) {
        listView.addFooterView(view);
        footerView = view;
      }
    }

    @Override
    public void setBackgroundColor(int colorResource) {
      this.backgroundColor = colorResource;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
      // Inflating the DialogPlus menu layout
      View view = inflater.inflate(R.layout.dialogplus_bx_list, parent, false);
      listView = (ListView) view.findViewById(R.id.listview);

      listView.setBackgroundColor(parent.getResources().getColor(backgroundColor));
      listView.setOnItemClickListener(this);
      listView.setOnKeyListener(new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
          // Key events are forwarded to the listener DialogPlus supplied; a missing listener
          // throws instead of being ignored.
          if (keyListener == null) {
            throw new NullPointerException("keyListener should not be null");
          }
          return keyListener.onKey(v, keyCode, event);
        }
      });

      return view;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
      this.keyListener = keyListener;
    }

    @Override
    public View getInflatedView() {
      return listView;
    }

    @Override
    public View getHeader() {
      return headerView;
    }

    @Override
    public View getFooter() {
      return footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Passes the row's item, view and position to DialogPlus; `listener` must already be set,
      // and the position counts any header added through `addHeader`.
      listener.onItemClick(parent.getItemAtPosition(position), view, position);
    }
  }

}
