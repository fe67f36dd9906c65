/*
 * Lets the user create a new food entry or edit an existing one: its name plus a background and a
 * text color, with tvNomeAlimento serving as a live preview. onCreate reads the intent extras to
 * choose between edit and insert mode, then initColorPicker fills both pickers and paints the
 * preview. Tapping the name opens an input dialog, and a non-empty answer sets alimentoPreenchido.
 * The save menu item passes the current name and the colorBackground and colorText fields to
 * atualizarAlimento or inserirAlimento. On success it returns the saved AlimentosField to the
 * caller through setResult and finishes.
 */
package lorvivio.com.nsediarioalimentar;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.devspark.robototextview.util.RobotoTextViewUtils;
import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.devspark.robototextview.widget.RobotoTextView;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

import lorvivio.com.nsediarioalimentar.database.AlimentosField;
import lorvivio.com.nsediarioalimentar.util.ColorUtil;
import lorvivio.com.nsediarioalimentar.util.Keyboard;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class AlimentoFieldActivity extends AppCompatActivity implements View.OnClickListener, DialogInterface.OnDismissListener
{
    private Toolbar toolbar;
    /**
     * True only when an AlimentosField parcelable arrived. It chooses the titles, the save path
     * and whether stored colors are preselected.
     */
    private boolean isEdit;
    /**
     * Both save methods require this flag. It becomes true in onCreate in edit mode, or through
     * setNameAlimento after the dialog accepts a name.
     */
    private boolean alimentoPreenchido;
    /**
     * Controls only whether the back arrow is shown. It never switches the screen into edit mode.
     */
    private boolean enableNavigator;
    private AlimentosField objAlimentosField;
    /**
     * Kept in a field so onDismiss can reach the dialog's window.
     */
    private MaterialDialog dialog;
    private TextView tvNomeAlimento;
    private LineColorPicker colorPickerBack;
    private LineColorPicker colorPickerText;
    /**
     * Both color fields hold six hex digits without '#', the form compared with the AlimentosField
     * getters. The picker listeners keep them current, and the save methods copy them onto the
     * entity.
     */
    private String colorBackground;
    private String colorText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alimento_field);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Only a food passed for editing counts as already named; enableNavigator alone does not.
        // Edit mode depends only on the parcelable being present.
        if (bundle != null)
        {
            objAlimentosField = bundle.getParcelable("objAlimentosField");
            enableNavigator = bundle.getBoolean("enableNavigator", false);
            alimentoPreenchido = objAlimentosField != null;
            isEdit = objAlimentosField != null;
        }
        else
        {
            objAlimentosField = null;
            alimentoPreenchido = false;
            isEdit = false;
            enableNavigator = false;
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_alimento_field); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call

        setTitleToolbar(getString(isEdit ? R.string.title_alimento_atualizacao : R.string.title_alimento_cadastro));
        // The back arrow finishes without setting a result, so the caller gets no food object.
        if (isEdit || enableNavigator)
        {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }

        colorPickerBack = (LineColorPicker) findViewById(R.id.lcor_background);
        colorPickerText = (LineColorPicker) findViewById(R.id.lcor_text);
        tvNomeAlimento = (TextView) findViewById(R.id.tv_nome_alimento_field);
        // Only edit mode preloads the name. A new food shows the layout's text until the dialog
        // supplies one.
        if (isEdit)
        {
            tvNomeAlimento.setText(objAlimentosField.getNomeAlimento());
        }

        tvNomeAlimento.setOnClickListener(this);
        // Must run after tvNomeAlimento is looked up, because initColorPicker paints that view.
        initColorPicker();
    }

    public void setTitleToolbar(String text)
    {
        // Turns off the default title so the custom tv_title view inside the toolbar is the only
        // title shown, in Roboto Medium.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        RobotoTextView txtTitle = (RobotoTextView) toolbar.findViewById(R.id.tv_title);
        txtTitle.setText(text);
        Typeface typeface = RobotoTypefaceManager.obtainTypeface(this, RobotoTypefaceManager.Typeface.ROBOTO_MEDIUM);
        RobotoTextViewUtils.setTypeface(txtTitle, typeface);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro_diario_alimentar, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the save action is handled, and every item is consumed. UPDATE_ALIMENTO marks an
        // update and INSERIR_ALIMENTO an insert. On failure the screen stays open with a toast.
        if (item.getItemId() == R.id.action_cadastrar)
        {
            if (isEdit)// Atualização
            {
                // A null result means the helper has already shown an error toast, so the screen
                // stays open for the user to correct the input.
                AlimentosField objAlimentosFieldAtualizado = atualizarAlimento();
                if (objAlimentosFieldAtualizado != null)
                {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();

                    // Returned under the same key onCreate reads, so the caller can unpack it the
                    // same way it packed the edit request.
                    b.putParcelable("objAlimentosField", objAlimentosFieldAtualizado);
                    intent.putExtras(b); //put your values

                    setResult(PesquisaAlimentosActivity.UPDATE_ALIMENTO, intent);
                    finish();
                }
            } else // Inserção.
            {
                AlimentosField objAlimentosFieldNew = inserirAlimento();
                if (objAlimentosFieldNew != null)
                {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();

                    b.putParcelable("objAlimentosField", objAlimentosFieldNew);
                    intent.putExtras(b); //put your values

                    setResult(PesquisaAlimentosActivity.INSERIR_ALIMENTO, intent);
                    finish();
                }
            }
        }

        return true;
    }

    /**
     * Called only from the dialog's positive button with non-empty text. It marks the name as
     * filled so the save methods accept it.
     */
    private void setNameAlimento(String nme)
    {
        tvNomeAlimento.setText(nme);
        alimentoPreenchido = true;
    }

    private void initColorPicker()
    {
        // Each entry must be a "#RRGGBB" string that Color.parseColor accepts, and substring(1)
        // drops the '#' for comparison with stored values. The array needs at least 16 entries,
        // because positions 14 and 15 are read below.
        String[] colors = getResources().getStringArray(R.array.colors_array_alimentos);
        final int[] colorsInt = new int[colors.length];
        int colorBackIndex = 0;
        int colorTextIndex = 0;

        for (int i = 0; i < colors.length; i++)
        {
            String c = colors[i];
            colorsInt[i] = Color.parseColor(c);

            // Maps the stored colors to array positions. If nothing matches, the index stays 0,
            // and if entries repeat, the last match wins. Example: stored "336699" matches the
            // entry "#336699".
            if (isEdit)
            {
                if (c.substring(1).equals(objAlimentosField.getColorBackground()))
                {
                    colorBackIndex = i;
                }

                if (c.substring(1).equals(objAlimentosField.getColorText()))
                {
                    colorTextIndex = i;
                }
            }
        }

        if (isEdit)
        {
            // A new food always starts with the first array color as its background.
            colorBackground = colors[colorBackIndex].substring(1);
        } else
        {
            colorBackground = colors[0].substring(1);
        }

        colorPickerBack.setColors(colorsInt);
        colorPickerBack.setSelectedColor(colorsInt[colorBackIndex]);
        colorPickerBack.setOnColorChangedListener(new OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int c)
            {
                // The mask drops the alpha byte, so 0xFF336699 becomes "336699", the same form as
                // the stored values.
                String hexColor = String.format("%06X", (0xFFFFFF & c));
                Log.d("Color", "Selected color " + hexColor);

                colorBackground = hexColor;

                Keyboard.hideKeyboard(AlimentoFieldActivity.this);

                // Moves the text picker to entry 14 when ColorUtil returns white for the new
                // background, otherwise to entry 15. It then repaints the preview from both
                // pickers.
                int colorText = ColorUtil.getColorTextView("#" + colorBackground);
                colorPickerText.setSelectedColor(colorText == Color.WHITE ? colorsInt[14] : colorsInt[15]);

                tvNomeAlimento.setBackgroundColor(colorPickerBack.getColor());
                tvNomeAlimento.setTextColor(colorPickerText.getColor());
            }
        });

        colorPickerText.setColors(colorsInt);
        // Edit mode restores the stored text color. A new food derives it from the background with
        // the same white test the background listener uses, so colorText has a value before any
        // picker is touched.
        if (isEdit)
        {
            colorPickerText.setSelectedColor(colorsInt[colorTextIndex]);
            colorText = colors[colorTextIndex].substring(1);
        } else
        {
            int colorTextInt = ColorUtil.getColorTextView("#" + colorBackground);
            colorPickerText.setSelectedColor(colorTextInt == Color.WHITE ? colorsInt[14] : colorsInt[15]);
            colorText = colorTextInt == Color.WHITE ? colors[14].substring(1) : colors[15].substring(1);
        }

        colorPickerText.setOnColorChangedListener(new OnColorChangedListener()
        {
            @Override
            public void onColorChanged(int c)
            {
                colorText = String.format("%06X", (0xFFFFFF & c));
                tvNomeAlimento.setTextColor(colorPickerText.getColor());
            }
        });

        // Paints the initial preview. After this the two listeners repaint it.
        tvNomeAlimento.setBackgroundColor(Color.parseColor("#" + colorBackground));
        tvNomeAlimento.setTextColor(colorPickerText.getColor());
    }

    @Override
    public void onClick(View view)
    {
        // Only tvNomeAlimento registers this listener, so every click here opens the name dialog.
        dialogAlimento();
    }

    /**
     * Writes the current name and colors onto the received object and updates it in place. A -1
     * from updateAlimentoField is reported as an already existing food. The method returns null on
     * that failure or when no name was given.
     */
    private AlimentosField atualizarAlimento()
    {
        AlimentosField objAlimentosAtualizado = null;

        if (alimentoPreenchido)
        {
            objAlimentosField.initDbVariables(this);
            objAlimentosField.setNomeAlimento(tvNomeAlimento.getText().toString());
            objAlimentosField.setColorBackground(colorBackground);
            objAlimentosField.setColorText(colorText);

            long update = objAlimentosField.updateAlimentoField();

            if (update == -1)
            {
                ToastCustom.showToast(getString(R.string.msg_invalid_alimento_existente), this, ToastCustom.ERROR);
            } else
            {
                objAlimentosAtualizado = objAlimentosField;
            }
        } else
        {
            ToastCustom.showToast(getString(R.string.msg_error_sem_alimento_informado), this, ToastCustom.ERROR);
        }
        return objAlimentosAtualizado;
    }

    private void dialogAlimento()
    {
        // The dialog prefills the name that arrived with the intent, and only in edit mode. A name
        // typed earlier in this session is not prefilled. Because cancelable is false, only OK or
        // Cancelar closes it.
        dialog = new MaterialDialog.Builder(this)
                .title(getString(isEdit ? R.string.title_dialog_edit_alimento : R.string.title_dialog_new_alimento))
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(getString(R.string.hint_field_new_alimento), objAlimentosField != null ? objAlimentosField.getNomeAlimento() : null, new MaterialDialog.InputCallback()
                {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input)
                    {

                    }
                }).cancelable(false)
                .positiveText("OK")
                .negativeText("Cancelar")
                .onPositive(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which)
                    {
                        String newAlimento = dialog.getInputEditText().getText().toString();

                        // Empty input shows a toast and reopens the dialog. Whitespace-only text
                        // such as "  " is accepted. Cancelar leaves both the name and
                        // alimentoPreenchido unchanged.
                        if (newAlimento.equals(""))
                        {
                            ToastCustom.showToast(getString(R.string.msg_error_sem_alimento_informado), AlimentoFieldActivity.this, ToastCustom.ERROR);
                            dialogAlimento();
                        } else
                        {
                            setNameAlimento(newAlimento);
                        }
                    }
                })
                .dismissListener(this)
                .show();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        // Once the dialog closes, its window's soft input mode is set to always hidden.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds a new AlimentosField from the current name and colors. When insert reports false, it
     * shows the "already exists" toast and returns null, as it does when no name was entered.
     */
    private AlimentosField inserirAlimento()
    {
        AlimentosField objAlimentosField;
        if (alimentoPreenchido)
        {
            objAlimentosField = new AlimentosField(this);
            objAlimentosField.setNomeAlimento(tvNomeAlimento.getText().toString());
            objAlimentosField.setColorBackground(colorBackground);
            objAlimentosField.setColorText(colorText);

            if (!objAlimentosField.insert())
            {
                ToastCustom.showToast(getString(R.string.msg_invalid_alimento_existente), this, ToastCustom.ERROR);
                objAlimentosField = null;
            }
        } else
        {
            ToastCustom.showToast(getString(R.string.msg_error_sem_alimento_informado), this, ToastCustom.ERROR);
            objAlimentosField = null;
        }
        return objAlimentosField;
    }

}
