/*
 * Shows the images that the database lists as not yet handled as a stack of swipeable cards, and
 * applies the action saved for each swipe direction to the card that leaves. onCreate registers on
 * EventBus, binds the views and asks SearchSDK to scan for images behind a loading dialog. The
 * search callback's own arguments are not used. Once it fires, init sizes the cards and attaches
 * InnerAdapter, then loadData fills the adapter from ImageBeanSqlUtil. Card exits and taps on the
 * four direction buttons both go to DealAction, which reads the direction's SaveBean through
 * DataUtil and either moves the image file into a folder or marks the record for deletion. The
 * position counter and the deleted count are rewritten after loading, after each removal, after
 * each mark and on each resume.
 */
package com.alvenor.mlswipeimg.SwipSDK;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvenor.mlswipeimg.AD.MyApp;
import com.alvenor.mlswipeimg.Activity.BaseActivity;
import com.alvenor.mlswipeimg.App.SearchSDK;
import com.alvenor.mlswipeimg.Bean.ImageBean;
import com.alvenor.mlswipeimg.Bean.ImageBeanSqlUtil;
import com.alvenor.mlswipeimg.R;
import com.alvenor.mlswipeimg.Util.ActivityUtil;
import com.alvenor.mlswipeimg.Util.DataUtil;
import com.alvenor.mlswipeimg.Util.LogUtil;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the fling listener, item-click listener and click listener, so card exits
 * from mSwipeView and button taps all land in this class.
 */
public class SwipeImgActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener, View.OnClickListener {
    private SwipeFlingAdapterView mSwipeView;
    private LinearLayout mBtLeft;
    private LinearLayout mBtRight;
    private LinearLayout mBtUp;
    private LinearLayout mBtDown;
    private ImageView mIdBack;
    private TextView mBtLeftText;
    private ImageView mBtLeftEdit;
    private TextView mBtRightText;
    private ImageView mBtRightEdit;
    private TextView mBtUpText;
    private ImageView mBtUpEdit;
    private TextView mBtDownText;
    private ImageView mBtDownEdit;
    private TextView mTvTotal;
    /**
     * Set once in loadData from the number of rows read, and used afterwards as the fixed
     * denominator of the "n/total" counter.
     */
    private int mTotalNum;
    private ImageView mIdEdit;
    private TextView mBtDelTotal;
    private RelativeLayout mBtDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_img);
        // Paired with the unregister in onDestroy; between the two calls, posted TouchBean events
        // reach onMessageEvent on the main thread.
        EventBus.getDefault().register(this);
        initView();
        //搜索图片
        LoadingDialog.show(SwipeImgActivity.this, LoadingDialog.DialogType.CENTER, true, "图片加载中……");
        LogUtil.d("SwipeImgActivity", "图片列表：开始搜索");
        // The loading dialog and the adapter both touch views, so the callback's work is posted
        // with runOnUiThread. init must run before loadData, because loadData's onPostExecute
        // writes into the adapter that init creates.
        SearchSDK.getInstance().findAllImg(new SearchSDK.OnImgListener() {
            @Override
            public void result(boolean b, List<ImageBean> imageBeen, Map<String, Set<String>> folderMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                        init();
                        loadData();
                    }
                });

            }
        });
    }


    /**
     * While a touch is active, the button for its direction turns red and the other three get
     * press_accent. A release (isTouch false), or any direction outside the four cases, resets all
     * four buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouchBean touchBean) {
        if (touchBean.isTouch()) {
            switch (touchBean.getDirectEnum()) {
                case LEFT:
                    mBtLeft.setBackgroundColor(Color.RED);
                    mBtRight.setBackgroundResource(R.drawable.press_accent);
                    mBtUp.setBackgroundResource(R.drawable.press_accent);
                    mBtDown.setBackgroundResource(R.drawable.press_accent);
                    break;
                case RIGHT:
                    mBtLeft.setBackgroundResource(R.drawable.press_accent);
                    mBtRight.setBackgroundColor(Color.RED);

                    mBtUp.setBackgroundResource(R.drawable.press_accent);
                    mBtDown.setBackgroundResource(R.drawable.press_accent);

                    break;
                case UP:
                    mBtLeft.setBackgroundResource(R.drawable.press_accent);
                    mBtRight.setBackgroundResource(R.drawable.press_accent);

                    mBtUp.setBackgroundColor(Color.RED);
                    mBtDown.setBackgroundResource(R.drawable.press_accent);

                    break;
                case DOWN:
                    mBtLeft.setBackgroundResource(R.drawable.press_accent);
                    mBtRight.setBackgroundResource(R.drawable.press_accent);
                    mBtUp.setBackgroundResource(R.drawable.press_accent);

                    mBtDown.setBackgroundColor(Color.RED);

                    break;
                default:
                    mBtLeft.setBackgroundResource(R.drawable.press_accent);
                    mBtRight.setBackgroundResource(R.drawable.press_accent);
                    mBtUp.setBackgroundResource(R.drawable.press_accent);
                    mBtDown.setBackgroundResource(R.drawable.press_accent);
                    break;
            }
        } else {
            mBtLeft.setBackgroundResource(R.drawable.press_accent);
            mBtRight.setBackgroundResource(R.drawable.press_accent);
            mBtUp.setBackgroundResource(R.drawable.press_accent);
            mBtDown.setBackgroundResource(R.drawable.press_accent);

        }

    }

    /**
     * Stays null until init runs in the search callback. removeFirstObjectInAdapter, loadData and
     * the button handlers all dereference it.
     */
    private InnerAdapter adapter;

    private void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;
        // Margins are given in dp and converted with density. For example, a 1080×2340 px screen
        // at density 3 gives a card 1080 − 108 = 972 px wide and an image 2340 − 1014 = 1326 px
        // high.
        cardWidth = (int) (metrics.widthPixels - 36 * density);
        cardHeight = (int) (metrics.heightPixels - 338 * density);
        if (mSwipeView != null) {
            mSwipeView.setIsNeedSwipe(true);
            mSwipeView.setFlingListener(this);
            mSwipeView.setOnItemClickListener(this);
            adapter = new InnerAdapter();
            mSwipeView.setAdapter(adapter);

        }
    }

    /**
     * Both stay zero until init. getView applies them only when it inflates a new card view.
     */
    private int cardWidth;
    private int cardHeight;

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {
        Log.d("SwipeImgActivity", "==========onItemClicked");
    }


    /**
     * Invoked when the Card is exit to the left
     */
    @Override
    public void onLeftCardExit(Object dataObject) {
        Log.d("SwipeImgActivity", "==========Left");

        try {
            // The swipe view hands back the adapter item as an Object. A failed cast, or any
            // exception thrown inside DealAction, is caught here and dropped.
            DealAction((ImageBean) dataObject, DirectEnum.LEFT);
        } catch (Exception e) {
        }
    }

    /**
     * Invoked when the Card is exit to the right
     */
    @Override
    public void onRightCardExit(Object dataObject) {
        Log.d("SwipeImgActivity", "==========Right:");

        try {
            DealAction((ImageBean) dataObject, DirectEnum.RIGHT);
        } catch (Exception e) {
        }
    }

    @Override
    public void onTopCardExit(Object dataObject) {
        Log.d("SwipeImgActivity", "==========Top");
        try {
            DealAction((ImageBean) dataObject, DirectEnum.UP);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBottomCardExit(Object dataObject) {
        Log.d("SwipeImgActivity", "==========Bottom");

        try {
            DealAction((ImageBean) dataObject, DirectEnum.DOWN);
        } catch (Exception e) {
        }
    }

    /**
     * Invoked when the top Card is removed from the adapter
     */
    @Override
    public void removeFirstObjectInAdapter() {
        // Always drops index 0, the top card. InnerAdapter.remove also rewrites the counter and
        // the deleted count.
        adapter.remove(0);
        Log.d("SwipeImgActivity", "=测试=========:" + adapter.objs.size());
    }

    /**
     * @param itemsInAdapter The number of items currently remain in adapter.
     */
    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        Log.d("SwipeImgActivity", "=测试=======ddddd==:" + itemsInAdapter);
        Log.d("SwipeImgActivity", "itemsInAdapter=" + itemsInAdapter);
    }

    @Override
    public void onScroll(float scrollProgressPercent, float scroll) {
    }

    /**
     * The database read runs in doInBackground, off the main thread. onPostExecute runs on the
     * main thread and fills the adapter and the labels; for example, 10 rows give the counter text
     * "1/10".
     */
    private void loadData() {
        //因为读取数据需要时间所以放到异步去
        new AsyncTask<Void, Void, List<ImageBean>>() {
            @Override
            protected List<ImageBean> doInBackground(Void... params) {
                // 从数据库读取未处理的图片
                return ImageBeanSqlUtil.getInstance().searchAllNoDeal();
            }

            @Override
            protected void onPostExecute(List<ImageBean> data) {
                super.onPostExecute(data);
                // Because the adapter is still empty on this first load, addAll also notifies the
                // swipe view.
                adapter.addAll(data);
                mTotalNum = data.size();
                mTvTotal.setText("1/" + mTotalNum);
                mBtDelTotal.setText(ImageBeanSqlUtil.getInstance().searchAllDel().size() + "");
            }
        }.execute();

    }

    /**
     * The four arrow containers trigger swipes and the four edit icons open SetDirectActivity.
     * bt_del opens DelListActivity and id_back finishes the screen.
     */
    private void initView() {
        mSwipeView = findViewById(R.id.swipe_view);
        mBtLeft = findViewById(R.id.bt_left);
        mBtRight = findViewById(R.id.bt_right);
        mBtUp = findViewById(R.id.bt_up);
        mBtDown = findViewById(R.id.bt_down);
        mBtLeft.setOnClickListener(this);
        mBtRight.setOnClickListener(this);
        mBtUp.setOnClickListener(this);
        mBtDown.setOnClickListener(this);
        mIdBack = findViewById(R.id.id_back);
        mIdBack.setOnClickListener(this);

        mBtLeftText = findViewById(R.id.bt_left_text);
        mBtLeftEdit = findViewById(R.id.bt_left_edit);
        mBtRightText = findViewById(R.id.bt_right_text);
        mBtRightEdit = findViewById(R.id.bt_right_edit);
        mBtUpText = findViewById(R.id.bt_up_text);
        mBtUpEdit = findViewById(R.id.bt_up_edit);
        mBtDownText = findViewById(R.id.bt_down_text);
        mBtDownEdit = findViewById(R.id.bt_down_edit);
        mTvTotal = findViewById(R.id.tv_total);
        mBtLeftEdit.setOnClickListener(this);
        mBtRightEdit.setOnClickListener(this);
        mBtUpEdit.setOnClickListener(this);
        mBtDownEdit.setOnClickListener(this);
        mIdEdit = findViewById(R.id.id_edit);
        mBtDelTotal = findViewById(R.id.bt_del_total);
        mBtDel = findViewById(R.id.bt_del);
        mBtDel.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        showDirectAction();
        mBtDelTotal.setText(ImageBeanSqlUtil.getInstance().searchAllDel().size() + "");
    }

    /**
     * Reads the SaveBean stored for each of the four directions and shows it on that direction's
     * text and icon pair.
     */
    private void showDirectAction() {
        SaveBean bl = DataUtil.getDirect(MyApp.getContext(), DirectEnum.LEFT);
        SaveBean br = DataUtil.getDirect(MyApp.getContext(), DirectEnum.RIGHT);
        SaveBean bu = DataUtil.getDirect(MyApp.getContext(), DirectEnum.UP);
        SaveBean bd = DataUtil.getDirect(MyApp.getContext(), DirectEnum.DOWN);
        setData(mBtLeftText, mBtLeftEdit, bl);
        setData(mBtRightText, mBtRightEdit, br);
        setData(mBtUpText, mBtUpEdit, bu);
        setData(mBtDownText, mBtDownEdit, bd);

    }

    /**
     * The icon always comes from the action's image, loaded with Glide. For Fold, only the last
     * path segment is shown: "/sdcard/Pictures/Cats" becomes "移动到：Cats". Every other action shows
     * the action's name.
     */
    private void setData(TextView text, ImageView img, SaveBean saveBean) {
        ActionEnum actionEnum = saveBean.getActionEnum();
        Glide.with(this).load(actionEnum.getImg()).into(img);
        switch (actionEnum) {
            case Fold:
                String folderPath = saveBean.getFolderPath();
                File folder = new File(folderPath);
                text.setText("移动到：" + folder.getName());
                break;
            default:
                text.setText(actionEnum.getName());
                break;
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bt_del:  //点击删除按钮
                ActivityUtil.skipActivity(SwipeImgActivity.this, DelListActivity.class);
                break;
            case R.id.bt_down_edit:  //点击编辑按钮
                setDirectAction(DirectEnum.DOWN);
                break;
            case R.id.bt_left_edit:
                setDirectAction(DirectEnum.LEFT);
                break;
            case R.id.bt_right_edit:
                setDirectAction(DirectEnum.RIGHT);
                break;
            case R.id.bt_up_edit:
                setDirectAction(DirectEnum.UP);
                break;


            // Animates the top card out, then applies the LEFT action to objs.get(0). When the
            // list is empty, get(0) throws and the catch drops the exception. The other three
            // direction buttons follow the same pattern.
            case R.id.bt_left: //向左边滑动
                mSwipeView.swipeLeft();
                try {
                    DealAction(adapter.getObjs().get(0), DirectEnum.LEFT);
                } catch (Exception e) {
                }
                break;
            case R.id.bt_right:
                mSwipeView.swipeRight();

                try {
                    DealAction(adapter.getObjs().get(0), DirectEnum.RIGHT);
                } catch (Exception e) {
                }

                break;
            case R.id.bt_up:
                mSwipeView.swipeTop();
                try {
                    DealAction(adapter.getObjs().get(0), DirectEnum.UP);
                } catch (Exception e) {
                }
                break;
            case R.id.bt_down:
                mSwipeView.swipeBottom();

                try {
                    DealAction(adapter.getObjs().get(0), DirectEnum.DOWN);
                } catch (Exception e) {
                }
                break;

            case R.id.id_back:
                finish();
                break;
        }
    }

    /**
     * The direction is passed as its toString() text under the extra key "directEnum".
     */
    private void setDirectAction(DirectEnum directEnum) {
        Intent intent = new Intent(this, SetDirectActivity.class);
        intent.putExtra("directEnum", directEnum.toString());
        startActivity(intent);
    }

    /**
     * Kept in the card view's tag so that a reused view skips findViewById.
     */
    private static class ViewHolder {
        public RoundedImageView img;
        public TextView nameView;
    }

    /**
     * Backs the swipe view. objs holds the pending cards, with index 0 as the top card, and
     * getObjs returns the live list itself, not a copy.
     */
    private class InnerAdapter extends BaseAdapter {
        ArrayList<ImageBean> objs = new ArrayList<>();

        public ArrayList<ImageBean> getObjs() {
            return objs;
        }

        public InnerAdapter() {

        }

        /**
         * Notifies only when the list was empty before the call. Items appended to a non-empty
         * list reach the swipe view at the next notifyDataSetChanged, for example the one in
         * remove.
         */
        public void addAll(Collection<ImageBean> newObjs) {
            if (isEmpty()) {
                objs.addAll(newObjs);
                notifyDataSetChanged();// all views will be removed and all new added.
            } else {
                objs.addAll(newObjs);
            }
        }

        public void clear() {
            objs.clear();
            notifyDataSetChanged();
        }

        @Override
        public boolean isEmpty() {
            return objs.isEmpty();
        }

        public void remove(int index) {
            // An index outside 0..size−1 is ignored, and then no label changes either.
            if (index > -1 && index < objs.size()) {
                objs.remove(index);
                // The counter names the card now on top. mTotalNum 10 with 7 left gives "4/10".
                mTvTotal.setText((mTotalNum - objs.size() + 1) + "/" + mTotalNum);
                notifyDataSetChanged();
                mBtDelTotal.setText(ImageBeanSqlUtil.getInstance().searchAllDel().size() + "");
            }
        }

        @Override
        public int getCount() {
            return objs.size();
        }

        @Override
        public ImageBean getItem(int position) {
            // Returns null for an empty list. Otherwise position must lie within the list, or get
            // throws.
            if (objs == null || objs.size() == 0) {
                return null;
            }
            return objs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ImageBean data = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_img, parent, false);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);

                convertView.getLayoutParams().width = cardWidth;
                viewHolder.img = convertView.findViewById(R.id.id_img);
                viewHolder.img.getLayoutParams().height = cardHeight;

                viewHolder.nameView = convertView.findViewById(R.id.name);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Glide loads the image straight from the file path stored on the bean.
            Glide.with(SwipeImgActivity.this).load(data.getPath()).into(viewHolder.img);
            viewHolder.nameView.setText(data.getName());

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The SaveBean is read on every call, so a changed direction setting takes effect on the next
     * swipe. Fold moves the file and, only on success, deletes the row keyed by the old path. Del
     * sets hasDeal and needDel, saves the bean through add and refreshes the deleted count. Any
     * other action leaves the image and its row unchanged.
     */
    private void DealAction(ImageBean imageBean, DirectEnum directEnum) {
        SaveBean saveBean = DataUtil.getDirect(MyApp.getContext(), directEnum);
        ActionEnum actionEnum = saveBean.getActionEnum();
        Log.d("SwipeImgActivity", "actionEnum:" + actionEnum.toString());
        switch (actionEnum) {
            case Fold:  //移动到
                String folderPath = saveBean.getFolderPath();
                if (moveFile(imageBean.getPath(), folderPath)) {
                    //数据库中删除原始地址  相当于重命名了
                    ImageBeanSqlUtil.getInstance().delByID(imageBean.getPath());
                }
                break;
            case Del: //标记删除
                imageBean.setHasDeal(true);
                imageBean.setNeedDel(true);
                ImageBeanSqlUtil.getInstance().add(imageBean);

                mBtDelTotal.setText(ImageBeanSqlUtil.getInstance().searchAllDel().size() + "");
                break;
            default:
                break;
        }

    }

    /**
     * 移动文件
     *
     * @param fileFromPath 文件的原始位置
     * @param fileToPath   要放到的文件夹位置
     */

    private boolean moveFile(String fileFromPath, String fileToPath) {
        // The target keeps the source file name inside the chosen folder: "/a/b.jpg" moved to "/x"
        // becomes "/x/b.jpg". A success or error toast is shown in every case.
        try {
            File fileFrom = new File(fileFromPath);
            File fileTo = new File(fileToPath, fileFrom.getName());
            // Parent folders are created when missing; an existing target is never replaced.
            boolean isSuccess = !fileTo.exists();
            if (isSuccess) {
                File fileToParent = new File(fileTo.getParent());
                //创建目标文件夹和目标文件
                fileToParent.mkdirs();
                // This creates an empty file at the target path before renameTo moves the source
                // onto it.
                fileTo.createNewFile();
            }
            // The && short-circuits, so renameTo runs only when the target did not exist
            // beforehand.
            isSuccess = isSuccess && fileFrom.renameTo(fileTo);
            if (isSuccess) {
                ToastUtil.success("移动成功！");
            } else {
                ToastUtil.err("移动失败！");
            }
            return isSuccess;
        } catch (Exception e) {
            ToastUtil.err("移动失败：" + e.getMessage());
        }
        return false;
    }

}
