/*
 * Collects the description page of a food-diary entry: the meal, a feeling, the date and time, and
 * two seek-bar levels for hunger and satiety. onCreateView builds the view and fills the date and
 * time from the clock. In edit mode it then overwrites them from the stored entry loaded by the id
 * in its arguments; otherwise it redraws choices already kept in fields. The meal and the feeling
 * come back from two activities through onActivityResult, and the date and time come from a date
 * picker that chains into a time picker. A parent reads the values through the public getters once
 * validaDescricaoCadastro returns true.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import lorvivio.com.nsediarioalimentar.PesquisaRefeicaoActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.SentimentosActivity;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.database.Refeicoes;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;
import lorvivio.com.nsediarioalimentar.util.UtilEnum;

/**
 * Serves as the listener for the date picker, the time picker, their cancellation and the two
 * clickable views, so all these events update this instance's fields.
 */
public class DiarioAlimentarCadastroDescricaoFragment extends Fragment implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, DialogInterface.OnCancelListener, View.OnClickListener {

    private View v;
    private FloatingActionButton fabDataHora;
    private DiscreteSeekBar dsbFome, dsbSaciedade;
    private RelativeLayout relSentimentos;
    private TextView tvDataHora, tvRefeicao, tvSentimento;
    /**
     * Null until a feeling is chosen or loaded; validaDescricaoCadastro rejects the form while it
     * is null.
     */
    private EnumSentimentos sentimentoSelected;
    private CircleImageView cvSentimento;

    /**
     * Null until a meal is chosen or loaded. Besides validation, onCreateView uses it to tell a
     * first build in edit mode from a rebuilt view.
     */
    private Refeicoes objRefeicaoSelected;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to know which
     * activity answered.
     */
    public static final int PESQUISA_REFEICAO = 1001;
    public static final int SELECIONAR_SENTIMENTO = 1002;

    public String observacao;
    /**
     * The month follows Calendar and counts from 0. An ano of 0 marks that no date has been set
     * yet, which initDateTimeData replaces with the current clock.
     */
    private int dia, mes, ano, hora, minuto;

    /**
     * Id of the entry being edited; 0 means a new entry.
     */
    private int idDiarioAlimentar;

    // Cores seted in XML
    private String backColor, textColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {
        v = inflater.inflate(R.layout.fragment_diario_alimentar_cadastro_descricao, container, false);


        // Turns the ARGB color int into a "#" hex string, which setRefeicao and setSentimento pass
        // back through Color.parseColor to tint a chosen value. An opaque color gives eight digits
        // in AARRGGBB order.
        backColor = "#" + Integer.toHexString(ContextCompat.getColor(
                getActivity(), R.color.color_green));
        textColor = "#" + Integer.toHexString(ContextCompat.getColor(
                getActivity(), R.color.color_purple));

        tvRefeicao = (TextView) v.findViewById(R.id.tv_refeicao);
        tvRefeicao.setOnClickListener(this);

        tvSentimento = (TextView) v.findViewById(R.id.tv_sentimento);
        cvSentimento = (CircleImageView) v.findViewById(R.id.cv_sentimento);
        relSentimentos = (RelativeLayout) v.findViewById(R.id.rel_sentimento);
        relSentimentos.setOnClickListener(this);

        // Receiving value sended by another fragment.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The key is shared with DiarioAlimentarFragment. A bundle without it gives 0 from
            // getInt, the same as a new entry.
            idDiarioAlimentar = bundle.getInt(DiarioAlimentarFragment.FIELD_ID_DIARIO_ALIMENTAR);
        } else {
            idDiarioAlimentar = 0;
        }

        // Runs before the edit branch so the label and picker button exist; the edit branch then
        // overwrites the clock defaults.
        initCalendar(v);

        // Must run before the edit branch, which sets the seek bars' progress.
        initSliders(v);

        // In edit mode the stored entry replaces the current-time defaults set by initCalendar, only
        // on the first build: a rebuilt view keeps the user's edits through the branch below. On
        // ParseException, whatever was assigned before the failure is kept.
        if (idDiarioAlimentar > 0 && objRefeicaoSelected == null) {
            DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(getActivity());
            try {
                objDiarioAlimentar = objDiarioAlimentar.selectEdicao(idDiarioAlimentar);

                this.setRefeicao(objDiarioAlimentar.getRefeicao());

                this.setSentimento(objDiarioAlimentar.getSentimento());

                Calendar c = objDiarioAlimentar.getDataHora();
                this.ano = c.get(Calendar.YEAR);
                this.mes = c.get(Calendar.MONTH);
                this.dia = c.get(Calendar.DAY_OF_MONTH);
                this.hora = c.get(Calendar.HOUR_OF_DAY);
                this.minuto = c.get(Calendar.MINUTE);

                // Redraws the label, which initCalendar has already filled with the clock time.
                setValueDataHoraLabel();

                dsbFome.setProgress(objDiarioAlimentar.getIndicadorFome());
                dsbSaciedade.setProgress(objDiarioAlimentar.getIndicadorSaciedade());

                this.observacao = objDiarioAlimentar.getObservacao();

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            // A view inflated again on the same instance starts blank, so choices kept in fields
            // are painted back onto the new views. With nothing chosen, the labels keep their
            // layout defaults.
            if (objRefeicaoSelected == null) {
                this.objRefeicaoSelected = null;
            } else {
                this.setRefeicao(this.objRefeicaoSelected);
            }

            if (sentimentoSelected == null) {
                this.sentimentoSelected = null;
            } else {
                this.setSentimento(this.sentimentoSelected);
            }
        }

        return v;
    }


    @Override
    public void onClick(View view) {

        // Both activities answer through onActivityResult with the matching request code.
        if (view == tvRefeicao) {
            Intent i = new Intent(getActivity(), PesquisaRefeicaoActivity.class);
            startActivityForResult(i, PESQUISA_REFEICAO);

        } else if (view == relSentimentos) {
            Intent i = new Intent(getActivity(), SentimentosActivity.class);
            startActivityForResult(i, SELECIONAR_SENTIMENTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode is not checked, so any answer that carries an Intent is applied. An answer
        // with no Intent leaves the current choice as it is.
        if (data != null) {
            if (requestCode == PESQUISA_REFEICAO) {
                // The extra keys "objRefeicao" and "enumSentimentos" must match those the two
                // activities put in their result Intent.
                Refeicoes objRefeicao = data.getExtras().
                        getParcelable("objRefeicao");

                setRefeicao(objRefeicao);

            } else if (requestCode == SELECIONAR_SENTIMENTO) {
                EnumSentimentos enumSentimentos = (EnumSentimentos) data.getSerializableExtra("enumSentimentos");

                setSentimento(enumSentimentos);
            }
        }
    }

    /**
     * Marks the meal label as filled, with tinted background, text color and italics, and then
     * stores the choice. A null meal throws NullPointerException before the field changes.
     */
    private void setRefeicao(Refeicoes objRefeicao) {
        tvRefeicao.setBackgroundColor(Color.parseColor(backColor));
        tvRefeicao.setTextColor(Color.parseColor(textColor));
        tvRefeicao.setText(objRefeicao.getRefeicao());
        tvRefeicao.setTypeface(null, Typeface.ITALIC);

        objRefeicaoSelected = objRefeicao;
    }

    /**
     * Shows the feeling's description text and the icon resolved by UtilEnum, makes the icon view
     * visible, tints the area and stores the choice.
     */
    private void setSentimento(EnumSentimentos enumSentimentos) {
        tvSentimento.setText(enumSentimentos.getDescricaoRes());
        tvSentimento.setTypeface(null, Typeface.ITALIC);
        tvSentimento.setTextColor(Color.parseColor(textColor));

        cvSentimento.setImageResource(UtilEnum.getImageResourceSentimento(getActivity(), enumSentimentos));
        relSentimentos.setBackgroundColor(Color.parseColor(backColor));
        cvSentimento.setVisibility(View.VISIBLE);

        sentimentoSelected = enumSentimentos;
    }


    public EnumSentimentos getSentimento() {
        return sentimentoSelected;
    }

    /**
     * Starts from the current instant and overwrites the date, hour, minute and second.
     * Milliseconds keep the current instant's value, and the month stays zero-based as Calendar
     * expects.
     */
    public Calendar getDataHora() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, ano);
        calendar.set(Calendar.MONTH, mes);
        calendar.set(Calendar.DAY_OF_MONTH, dia);
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, minuto);
        calendar.set(Calendar.SECOND, 0);

        return calendar;
    }

    /**
     * Both indicators read the seek bars directly, so they only work once onCreateView has run.
     */
    public int getIndicadorFome() {
        return dsbFome.getProgress();
    }

    public int getIndicadorSaciedade() {
        return dsbSaciedade.getProgress();
    }

    public Refeicoes getRefeicao() {
        return objRefeicaoSelected;
    }

    /**
     * Instancia a interface gráfica dos seekBar a ser exibida na tela
     */
    private void initSliders(View v) {
        dsbFome = (DiscreteSeekBar) v.findViewById(R.id.dsb_fome);
        dsbSaciedade = (DiscreteSeekBar) v.findViewById(R.id.dsb_saciedade);
    }

    /**
     * Responsável por iniciar os componentes de data e hora do cadastro,
     * instancia o componente gráfico do calendário FAB
     * e exibe o valor de dia-mês-ano e hora-minutos.
     *
     * @param v elemento responsável para poder identificar cada componente gráfico definido na xml
     */
    private void initCalendar(View v) {
        if (ano == 0) {
            this.ano = 0;
            this.mes = 0;
            this.dia = 0;
            this.hora = 0;
            this.minuto = 0;
        }

        tvDataHora = (TextView) v.findViewById(R.id.tv_data_hora);
        fabDataHora = (FloatingActionButton) v.findViewById(R.id.fab_alterar_data_hora);

        // Order matters: the fields are filled before the label is drawn from them.
        initDateTimeData();
        setValueDataHoraLabel();

        // A click starts the date-then-time chain: scheduleDataHoraDiario, then onDateSet, then
        // onTimeSet.
        fabDataHora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleDataHoraDiario();

            }
        });

    }

    /**
     * Responsável por transformar o valor da data e hora inicializadas de acordo com a lib de picker
     * e colocar esse valor em string para poder exibir o valor exato da data e hora na tela
     */
    private void setValueDataHoraLabel() {
        // O mês do calendário começa em zero.
        int realMonth = this.mes + 1;

        // Each part is padded to two digits and the year is not padded. For example, dia 5, mes 2,
        // hora 9 and minuto 7 give "05/03/" + ano + " às 09:07".
        String diaCustom, mesCustom, horaCustom, minutoCustom;

        if (dia < 10) {
            diaCustom = "0" + dia;
        } else {
            diaCustom = String.valueOf(dia);
        }

        if (realMonth < 10) {
            mesCustom = "0" + realMonth;
        } else {
            mesCustom = String.valueOf(realMonth);
        }

        if (hora < 10) {
            horaCustom = "0" + hora;
        } else {
            horaCustom = String.valueOf(hora);
        }

        if (minuto < 10) {
            minutoCustom = "0" + minuto;
        } else {
            minutoCustom = String.valueOf(minuto);
        }

        String dataHoraCustom = diaCustom + "/" + mesCustom +
                "/" + ano + " às " + horaCustom + ":" + minutoCustom;

        tvDataHora.setText(dataHoraCustom);

    }

    /**
     * Método que abre o picker de data e hora para escolha do usuário
     */
    public void scheduleDataHoraDiario() {
        // Starts from the current instant and replaces only the year, month and day, which the
        // dialog then reads back as its initial selection.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(this.ano, this.mes, this.dia);

        DatePickerDialog datePickerDialog =
                DatePickerDialog.newInstance(this,
                        calendar.get(Calendar.YEAR), // Initial year selection
                        calendar.get(Calendar.MONTH), // Initial month selection
                        calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );

        // The minimum is the current instant, so days before today cannot be picked, even when
        // editing an older entry.
        Calendar cMin = Calendar.getInstance();
        datePickerDialog.setMinDate(cMin);
        // Cancelling the date picker calls onCancel, which only redraws the label.
        datePickerDialog.setOnCancelListener(this);
        datePickerDialog.show(this.getActivity().getFragmentManager(), "DatePickerDialog");
    }

    /**
     * Inicia a data do calendário
     */
    private void initDateTimeData() {
        if (this.ano == 0) {
            //Usar essa inicialização quando não foi setado nenhum valor anteriormente.
            Calendar c = Calendar.getInstance();
            this.ano = c.get(Calendar.YEAR);
            this.mes = c.get(Calendar.MONTH);
            this.dia = c.get(Calendar.DAY_OF_MONTH);
            this.hora = c.get(Calendar.HOUR_OF_DAY);
            this.minuto = c.get(Calendar.MINUTE);
        }

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // After a cancelled time picker, onDateSet has already stored the new day, so the label
        // shows the new date with the old time.
        setValueDataHoraLabel();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int dayOfMonth) {

        Calendar calendar = Calendar.getInstance();
        // The calendar is built from the old values before they are overwritten, so the time
        // picker opens at the previously stored hour and minute.
        calendar.set(this.ano, this.mes, this.dia, this.hora, this.minuto);

        // The date is stored here, before the time step, so cancelling the time picker still keeps
        // it.
        this.ano = year;
        this.mes = month;
        this.dia = dayOfMonth;

        TimePickerDialog timePickerDialog =
                TimePickerDialog.newInstance(this,
                        calendar.get(Calendar.HOUR_OF_DAY), // Initial hour selection
                        calendar.get(Calendar.MINUTE), // Initial minute selection
                        true // Chosen using 24 horas
                );

        timePickerDialog.setOnCancelListener(this);
        timePickerDialog.show(this.getActivity().getFragmentManager(), "TimePickerDialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // Last step of the chain: the hour is in 24-hour form because the dialog was opened in
        // that mode.
        this.hora = hourOfDay;
        this.minuto = minute;

        setValueDataHoraLabel();
    }

    /**
     * Validação do cadastro da descrição da refeição
     */
    public boolean validaDescricaoCadastro() {
        // Checks the meal before the feeling and shows only the first failing message as an error
        // toast. It returns true only when both are set.
        boolean valid = false;

        if (objRefeicaoSelected == null) {
            ToastCustom.showToast(getActivity().getString(
                    R.string.msg_invalid_nome_refeicao), getActivity(), ToastCustom.ERROR);

        } else if (sentimentoSelected == null) {
            ToastCustom.showToast(getActivity().getString(
                    R.string.msg_invalid_sentimento), getActivity(), ToastCustom.ERROR);

        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
