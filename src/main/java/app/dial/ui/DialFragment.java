/*
 * Runs the dial pad: key taps edit the number held in the shared DialViewModel, and an observer
 * redraws and resizes the display text on each change. The call button checks the call permission,
 * asking for it when missing, and then opens CallTypeDialogFragment. This fragment is that
 * dialog's parent and listener, so onOptionSelected receives the choice, dials through the view
 * model, records the call in history and clears the input. A long press on the number opens a
 * paste menu that replaces the input with the clipboard's digits. Text sizes are measured against
 * the display width, so they are recomputed on layout passes.
 */
package app.dial.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.callhistory.CallRecord;
import app.settings.data.PhoneDialer;
import app.settings.ui.CallOption;

import java.util.Date;
import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

/**
 * "テンキー画面"<br>
 * "っぽいなにか"<br>
 * テンキーからの操作を本クラスで行っています。
 */
public class DialFragment extends Fragment implements CallTypeDialogFragment.CallSelectionListener {
    public Toast toast;
    /** 表示用のテキスト(電話番号・プレースホルダーテキスト)*/
    public TextView dialText;
    /** プレースホルダーテキストのサイズ*/
    public float placeholderTextSize = 8f;
    /** サンプルテキスト(09012345678)のサイズ*/
    public float sampleNumberTextSize = 8f;
    /**
     * Fetched at activity scope in onViewCreated, so the dialogs share it. Any method that reads
     * it needs the view to have been created.
     */
    public DialViewModel viewModel;

    /** サンプルテキスト・プレースホルダーのサイズを再設定する*/
    public void updateTextSizes() {
        // Both sizes depend on dialText's width, which is 0 until layout, so the layout listener
        // calls this.
        this.placeholderTextSize = fitTextSize("ダイヤルボタンをタッチしてください。");
        this.sampleNumberTextSize = fitTextSize("09012345678");
        this.adjustTextSize(Objects.requireNonNull(viewModel.inputText.getValue()));
    }

    /**
     * 表示用テキストを更新する
     * @see #dialText
     * @see #viewModel
     */
    public void updateDialText(Activity activity, String text) {
        // An empty input shows the default message in place of a number. The size still comes from
        // the raw empty text, so the message gets the placeholder size.
        this.dialText.setText(text.length() == 0? activity.getString(R.string.dial_default_message) : text);
        this.adjustTextSize(text);
    }

    /**
     * 発信種別を選択するダイアログを表示する。
     */
    public final void placeCall() {
        // The trunk-prefix test on the current input becomes optionOnly, which later picks the
        // option list that the dialogs load.
        CallTypeDialogFragment dialog = new CallTypeDialogFragment(
                PhoneDialer.hasTrunkPrefix(Objects.requireNonNull(viewModel.inputText.getValue()))
        );
        // Showing it in this fragment's child manager makes this fragment the dialog's
        // getParentFragment, so it becomes the listener.
        dialog.show(this.getChildFragmentManager(), "CALL_DIALOG");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The global layout callback fires on every layout pass, not once, so the sizes follow
        // later width changes.
        dialText.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTextSizes);//レイアウトが完成したら、各テキストサイズを再計算
        // ViewModelはActivityの範囲で共有される
        this.viewModel = new ViewModelProvider(requireActivity()).get(DialViewModel.class);
        MainActivity activity = (MainActivity) requireActivity();

        // The view is the owner here; every input change redraws the text and resizes it.
        this.viewModel.inputText.observe(getViewLifecycleOwner(), text -> updateDialText(activity, text));

        // Each key appends its own label text from resources, so the input holds the characters
        // shown on the keys, including * and #.
        view.findViewById(R.id.dial_button_label_1).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_1)));
        view.findViewById(R.id.dial_button_label_2).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_2)));
        view.findViewById(R.id.dial_button_label_3).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_3)));
        view.findViewById(R.id.dial_button_label_4).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_4)));
        view.findViewById(R.id.dial_button_label_5).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_5)));
        view.findViewById(R.id.dial_button_label_6).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_6)));
        view.findViewById(R.id.dial_button_label_7).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_7)));
        view.findViewById(R.id.dial_button_label_8).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_8)));
        view.findViewById(R.id.dial_button_label_9).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_9)));
        view.findViewById(R.id.dial_button_label_0).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_button_label_0)));
        view.findViewById(R.id.dial_button_label_asterisk).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_input_asterisk)));
        view.findViewById(R.id.dial_button_label_sharp).setOnClickListener((v) -> this.viewModel.appendInput(getString(R.string.dial_input_sharp)));

        ImageButton callButton = view.findViewById(R.id.dial_button_label_call);
        // hasCallPermission runs first and starts the permission request when the permission is
        // missing. With the permission granted, an empty input does nothing.
        callButton.setOnClickListener((v) -> {
            // パーミッションがない場合は、ダイアログフラグメントを表示できない
            if (this.hasCallPermission() && viewModel.hasInputText()) {
                placeCall();
            }
        });

        ImageButton deleteButton = view.findViewById(R.id.dial_button_label_delete);
        deleteButton.setOnClickListener((v) ->
                this.viewModel.deleteLastInput()
        );
        // A long press empties the whole input, while a short tap removes only the last character.
        deleteButton.setOnLongClickListener((v) -> {
            this.viewModel.clearInput();
            return false;
        });
    }

    @Override
    public void onOptionSelected(PhoneDialer.DialMode type, CallRecord.CallType callType, CallOption option) {
        // Cellphone calls skip the activation and PBX-number checks that every other mode has to
        // pass.
        if(type == PhoneDialer.DialMode.CELLPHONE_CALL) {
            viewModel.sendCall(type,requireContext(),option);
            viewModel.historyRepository.insertCallHistory(new CallRecord(viewModel.inputText.getValue(), new Date(), callType));
            viewModel.clearInput();
            return;
        }

        // Without an act number, the method returns after the notice call, before anything is
        // dialed or recorded.
        if(!viewModel.settingsSource.hasActNumber()) {
            a.b.k.s.showNotActivatedNotice(this.getContext());
            return;
        }
        // A null or empty PBX number stops the call the same way.
        if(TextUtils.isEmpty(viewModel.settingsSource.getPbxNumber())) {
            a.b.k.s.showNoPbxNumberNotice(this.getContext());
            return;
        }
        viewModel.sendCall(type,requireContext(),option);
        // History is written before clearInput because the record reads the current input;
        // clearing first would store an empty number.
        viewModel.historyRepository.insertCallHistory(new CallRecord(viewModel.inputText.getValue(), new Date(), callType));
        viewModel.clearInput();
    }


    /**
     * 貼り付けメニュー項目がタップされたときに処理を行う
     */
    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        // Only the paste item is handled here; returning false for other items leaves them to
        // other handlers.
        if (item.getItemId() == R.id.dial_text_menu_paste) {
            ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(this.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
            boolean hasPlainText = ((clipboard.hasPrimaryClip()) &&
                    Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN));

            // プレインテキストがあるときのみ貼り付け処理を行う
            if (hasPlainText) {
                // getPrimaryClipがnullを返すことは考えにくいが、一応nullチェックを行う
                ClipData primaryClip = clipboard.getPrimaryClip();
                if(primaryClip != null && primaryClip.getItemCount() > 0) {
                    // getItemAtのnullがあった場合、coerceToTextがnullを返す可能性があるのでnullチェックを行う
                    CharSequence pasteData = primaryClip.getItemAt(0).coerceToText(this.getContext());
                    // テキストがnullでない場合のみ処理を続ける
                    if (!TextUtils.isEmpty(pasteData)) {
                        // Keeps only digits, * and #. For example, "090-1234-5678" becomes
                        // "09012345678", and "tel:+81 3" becomes "813".
                        String pastedString = pasteData.toString().replaceAll("[^0-9*#]+", "");

                        // Clearing before appending makes the paste replace the input instead of
                        // adding to it.
                        this.viewModel.clearInput();// 初期化する
                        this.viewModel.appendInput(pastedString);// 貼り付け
                    }
                }
            }
            // The paste item counts as handled even when the clipboard gave nothing usable.
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dial, container, false);


        this.dialText = (TextView) view.findViewById(R.id.dial_text);
        // The menu listener is attached on the first long press, not when the view is created.
        this.dialText.setOnLongClickListener((it) -> {
            // 長押しで貼り付けを行うためのメニューを表示する
            this.dialText.setOnCreateContextMenuListener((menu, v_, menuInfo) ->
                    Objects.requireNonNull(this.getActivity()).getMenuInflater().inflate(R.menu.dial_text_menu, menu)
            );
            // Returning false lets the view go on to open its context menu, which the listener
            // just set fills from dial_text_menu; the paste tap then arrives in
            // onContextItemSelected.
            return false;
        });

        return view;
    }

    /** ユーザーによりこのアプリに発信に関する許可が与えられた/許可されなかった時に呼び出される*/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 1001 is the request code that hasCallPermission passes.
        if (requestCode == 1001) {// 他のコードでもこのメソッドが呼び出されるのでその対策
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 許可された
                // On grant the call-type dialog opens at once, so the user does not have to press
                // call again.
                this.placeCall();
            } else {// 拒否された
                // 前回のトーストが残っている場合は消す
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(this.requireActivity(), R.string.dial_need_call_phone_permission, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * テキストサイズを調整する
     * @param text テキストサイズを調整するTextViewが保持している文字列
     */
    public final void adjustTextSize(String text) {
        // Empty text gets the placeholder size, and up to 11 characters such as "09012345678" get
        // the sample size. Longer input, such as 12 digits, is fitted to the width on each change.
        this.dialText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,// PX
                text.length() == 0 ?// プレースホルダー
                        this.placeholderTextSize :
                        text.length() > 11 ?// 画面の幅に収まらないテキスト
                                fitTextSize(text) :
                                this.sampleNumberTextSize
        );
    }

    /**
     * 画面の幅にテキストを収めるためのサイズ調整
     */
    public final float fitTextSize(String text) {
        Paint paint = new Paint();
        float defaultSize = 10f;
        // The view's width in pixels. When it is 0, as before layout, the loop's first step
        // already ends it and 6 is returned.
        float maxWidth = (float) this.dialText.getWidth();

        // The size grows from 10px by 1px until the text is at least as wide as the view, and the
        // result is 4px less. For example, if 31px is the first size that fills the width, 27 is
        // returned.
        for (float size = defaultSize;; size += 1f) {
            paint.setTextSize(size);
            if (!(maxWidth > paint.measureText(text))) {
                return size - 4f;// 微調整
            }
        }
    }

    /**
     * 通話権限を確認する
     * @return 許可されている場合はtrue、許可されていない場合はfalse
     */
    public final boolean hasCallPermission() {
        // When the permission is denied, this requests it and returns false. The answer arrives
        // later in onRequestPermissionsResult, so the caller does not wait for it.
        if (ContextCompat.checkSelfPermission(
                this.requireActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // 許可を得るためのダイアログを表示
            this.requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    1001);
            return false;
        }
        return true;
    }
}
