/*
 * Lets the user pick a date range, defaulting to the current month, and sends the diary entries in
 * that range as a PDF through a share chooser. Both bounds live in the Calendars c1 and c2, with
 * day, month and year copies used for the labels; the date picker callback updates them. If a new
 * start passes the end, the end moves to the last day of the start's month. On OK, select(c1, c2)
 * loads the entries and gerarPdf lays them out top-down with PDFWriter. addText opens a new page
 * when a line falls below the page, and DiarioFileProvider.save writes the result. onCreateView
 * deletes any earlier PDF under files/pdf.
 */
package lorvivio.com.nsediarioalimentar.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import lorvivio.com.nsediarioalimentar.MainActivity;
import lorvivio.com.nsediarioalimentar.R;
import lorvivio.com.nsediarioalimentar.database.Alimentos;
import lorvivio.com.nsediarioalimentar.database.DiarioAlimentar;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.extras.APW.PDFWriter;
import lorvivio.com.nsediarioalimentar.extras.Provider.DiarioFileProvider;
import lorvivio.com.nsediarioalimentar.util.CalendarUtil;
import lorvivio.com.nsediarioalimentar.util.SharedPreferencesUtil;
import lorvivio.com.nsediarioalimentar.util.ToastCustom;
import lorvivio.com.nsediarioalimentar.util.UtilEnum;

public class DiarioEmailFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener {

    private TextView tvDe, tvAte;
    private FloatingActionButton fabDe,fabAte;
    private Button btnOk;
    /**
     * Dialog tags that onDateSet checks to tell which bound was picked.
     */
    private final String TAG_ATE = "DialogAte";
    private final String TAG_DE = "DialogDe";
    private View view;
    /**
     * Range bounds passed to select; they also seed each picker's initial date.
     */
    private Calendar c1,c2;
    /**
     * Label copies of the bounds; months are 0-based as in Calendar.
     */
    private int dia1;
    private int mes1;
    private int ano1;
    private int dia2;
    private int mes2;
    private int ano2;
    /**
     * Holds the File returned by the last gerarPdf call.
     */
    private File file;
    private PDFWriter pdf;
    /**
     * Page height in PDF units. y is measured up from the bottom edge, so lines are written at
     * falling y values.
     */
    private int height;
    /**
     * Running y of the last written line, shared by gerarPdf and addText so that a page break in
     * addText moves later lines to the new page.
     */
    private int marginTop;

    public DiarioEmailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_diario_email, container, false);

        tvDe = (TextView) view.findViewById(R.id.tv_de_email_value);
        tvAte = (TextView) view.findViewById(R.id.tv_ate_email_value);

        btnOk = (Button) view.findViewById(R.id.btn_ok_enviar_email);

        fabDe = (FloatingActionButton) view.findViewById(R.id.fab_data_de);
        fabAte = (FloatingActionButton) view.findViewById(R.id.fab_data_ate);

        ((MainActivity)getActivity()).setTitleToolbar(getActivity().getString(R.string.diario_por_email));

        setValueDataLabel();

        fabDe.setOnClickListener(this);
        fabAte.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        File pdfPath = new File(getActivity().getFilesDir(), "pdf");
        // Any PDF left from an earlier send at files/pdf/<fileName> is deleted before a new one
        // can be made.
        File fileOld = new File(pdfPath, DiarioFileProvider.fileName);

        if (fileOld != null) {
            fileOld.delete();
        }


        return view;
    }

    /**
     * Sets c1 to the 1st and c2 to the last day of the current month, and writes both as
     * dd/MM/yyyy labels. In a 30-day month, c2 lands on the 30th; the start label writes "01"
     * directly.
     */
    private void setValueDataLabel(){

        c1 = Calendar.getInstance();
        c1.set(Calendar.DATE,1);

        ano1 = c1.get(Calendar.YEAR);
        mes1 = c1.get(Calendar.MONTH);
        dia1 = c1.get(Calendar.DATE);

        tvDe.setText("01" + "/" + getMes(mes1) +  "/" + ano1);

        c2 = Calendar.getInstance();
        // Default end is the last day of the current month.
        c2.set(Calendar.DATE,c2.getActualMaximum(Calendar.DATE));

        ano2 = c2.get(Calendar.YEAR);
        mes2 = c2.get(Calendar.MONTH);
        dia2 = c2.get(Calendar.DATE);

        tvAte.setText(getDia(dia2) + "/" + getMes(mes2) +  "/" + ano2);

    }

    /**
     * Turns a 0-based Calendar month into two 1-based digits: 0 gives "01", 11 gives "12".
     */
    private String getMes(int mes){

        mes++;
        if(mes < 10)
            return "0" + mes;
        else
            return String.valueOf(mes);
    }

    /**
     * Pads a day to two digits: 7 gives "07", 15 gives "15".
     */
    private String getDia(int dia){

        if(dia < 10)
            return "0" + dia;
        else
            return String.valueOf(dia);
    }

    @Override
    public void onClick(View view) {

        if(view == btnOk)
        {
            DiarioAlimentar objDiarioAlimentar = new DiarioAlimentar(getActivity());
            try {
                // Loads the entries between the two bounds as select defines them. The PDF is
                // built only when at least one is found.
                List<DiarioAlimentar> lstDiario = objDiarioAlimentar.select(c1,c2);

                if(lstDiario.size() > 0){

                    file = gerarPdf(lstDiario);
                    final Intent i=new Intent(Intent.ACTION_SEND);

                    // The message/rfc822 type limits the chooser to apps that handle email
                    // messages.
                    i.setType("message/rfc822");

                    // The attachment URI points at files/pdf/<fileName> under
                    // DiarioFileProvider.authority, so the mail carries whatever save wrote at
                    // that path.
                    final File newFile = new File(getActivity().getFilesDir() + "/" + DiarioFileProvider.fileName);
                    File pdfPath = new File(getActivity().getFilesDir(), "pdf");
                    File pdfFile = new File(pdfPath, DiarioFileProvider.fileName);
                    final Uri contentUri = FileProvider.getUriForFile(getActivity(), DiarioFileProvider.authority, pdfFile);

                    i.putExtra(Intent.EXTRA_STREAM, contentUri);
                    try
                    {
                        startActivity(Intent.createChooser(i, "Enviando email..."));
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // With no app able to take the intent, an error toast is shown instead.
                        ToastCustom.showToast("Não há aplicativos de email instalados",getActivity(),ToastCustom.ERROR);
                    }
                }
                else
                {
                    ToastCustom.showToast("Nenhum diário alimentar foi encontrado",getActivity(),ToastCustom.WARNING);
                }


            } catch (ParseException e) {
                // A parse failure in select is only logged; no toast or mail follows.
                e.printStackTrace();
            }



        }
        else
        {
            // Picks which bound seeds the dialog: c1 for the start button, c2 for the end button.
            Calendar c = null;
            if(view == fabDe)
            {
                c = c1;
            }
            else if(view == fabAte)
            {
                c = c2;
            }

            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            this,
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)
                    );

            datePickerDialog.setOnCancelListener(this);

            if(view == fabDe)
                datePickerDialog.show(getActivity().getFragmentManager(), TAG_DE);
            else if(view == fabAte)
            {
                // The end picker is bounded below by the current start, so an end before the start
                // cannot be chosen in it.
                datePickerDialog.setMinDate(c1);
                datePickerDialog.show(getActivity().getFragmentManager(), TAG_ATE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int ano, int mes, int dia) {

        // The dialog's tag tells which bound to update; mes arrives 0-based, as Calendar.set
        // expects.
        if(datePickerDialog.getTag() == TAG_DE)
        {
            c1.set(ano,mes,dia);
            ano1 = ano;
            mes1 = mes;
            dia1 = dia;

            tvDe.setText(getDia(dia1) + "/" + getMes(mes1) +  "/" + ano1);

            // When CalendarUtil.c1Maiorc2 returns true for the new start, the end is moved into
            // the start's month, on its last day.
            if(CalendarUtil.c1Maiorc2(c1,c2))
            {
                // Example: the end sits on the 31st of one month and the start is moved to the 5th
                // of the next. c2 becomes that next month and is then pushed to its last day, so
                // the range stays non-empty.
                c2.set(ano,mes,dia);
                c2.set(Calendar.DATE,c2.getActualMaximum(Calendar.DATE));

                ano2 = c2.get(Calendar.YEAR);
                mes2 = c2.get(Calendar.MONTH);
                dia2 = c2.get(Calendar.DATE);


                tvAte.setText(getDia(dia2) + "/" + getMes(mes2) +  "/" + ano2);
            }



        }
        else if(datePickerDialog.getTag() == TAG_ATE)
        {
            // The end is stored as picked; setMinDate kept it from being before the start at the
            // time it was opened.
            c2.set(ano,mes,dia);
            ano2 = ano;
            mes2 = mes;
            dia2 = dia;

            tvAte.setText(getDia(dia2) + "/" + getMes(mes2) +  "/" + ano2);
        }
    }

    /**
     * Writes a title, then walks the entries in list order. The first entry of each new header id
     * gets a date line and a water line. Every entry gets its time, meal, feeling, hunger and
     * satiety lines, its note if any, and one line per food. Each line lowers marginTop first, and
     * addText starts a new page once the value goes below 0.
     */
    private File gerarPdf(List<DiarioAlimentar> lstDiarioAlimentar){

        pdf = new PDFWriter();
        pdf.setFont("Type1", "Times-Roman", "WinAnsiEncoding");
        height = 842;

        int sizeTitle = 13;
        int sizeTextNormal = 10;

        int marginLeft = 15;
        int marginLeftHora = 20;
        int marginLeftDiario = 25;
        int marginLeftDiarioContent = 30;
        int marginLeftAlimento = 35;

        // Text starts 20 units below the top edge, at y 822.
        marginTop = (height-20);

        // The title uses pdf.addText directly; at y 822 it never needs the page-break check.
        pdf.addText(marginLeft,
                marginTop,
                sizeTitle,
                "Diário alimentar de "+ SharedPreferencesUtil.getNameConfig(getActivity()));

        // Starting at 0 makes the first entry with a nonzero header id print its header block.
        // Entries sharing a header id must be contiguous in the list, or that date block is
        // printed again.
        int header = 0;

        for (DiarioAlimentar objDiario: lstDiarioAlimentar) {


            if(objDiario.getIdHeader() != header)
            {
                String agua = "";
                int qtdAgua = objDiario.getObjAgua().getQuantidade();

                // Water wording: 0 gives the "none" text, 1 the singular form, and larger counts
                // the plural.
                if(qtdAgua > 0)
                {
                    if(qtdAgua == 1) {
                        agua = qtdAgua + " copo de água consumido ";
                    }

                    else
                        agua = qtdAgua + " copos de água consumidos ";
                }
                else
                    agua = "Nenhum copo de água consumido";

                marginTop = marginTop - 30;

                String data = CalendarUtil.getData(objDiario.getDataHora());
                addText(marginLeft,
                        marginTop,
                        sizeTitle,
                        data);

                marginTop = marginTop - 15;

                addText(marginLeft,
                        marginTop,
                        sizeTextNormal,
                        "( " + agua + " )");

                header = objDiario.getIdHeader();
            }

            marginTop = marginTop - 20;

            //HORARIO
            addText(marginLeftHora,
                    marginTop,
                    sizeTitle,
                    CalendarUtil.getHoraMin(objDiario.getDataHora()));

            marginTop = marginTop - 20;

            //REFEICAO
            addText(marginLeftDiario,
                    marginTop,
                    sizeTitle,
                    objDiario.getRefeicao().getRefeicao());

            // The stored feeling id is mapped to its enum, whose string resource supplies the
            // printed label.
            EnumSentimentos sentimentos = UtilEnum.getEnumSentimentosById(objDiario.getSentimento().getSentimento());

            marginTop = marginTop - 15;

            //SENTIMENTO
            addText(marginLeftDiarioContent,
                    marginTop,
                    sizeTextNormal,
                    "Sentimento: " + getActivity().getString(sentimentos.getDescricaoRes()));

            marginTop = marginTop - 15;

            //FOME
            addText(marginLeftDiarioContent,
                    marginTop,
                    sizeTextNormal,
                    "Indicador de Fome: " + objDiario.getIndicadorFome());

            marginTop = marginTop - 15;

            //SACIEDADE
            addText(marginLeftDiarioContent,
                    marginTop,
                    sizeTextNormal,
                    "Indicador de Saciedade: " + objDiario.getIndicadorSaciedade());


            // An empty note adds no lines at all.
            if(!objDiario.getObservacao().equals("")) {

                marginTop = marginTop - 15;

                String obs = objDiario.getObservacao();
                int lenghtObs = obs.length();
                int start = 0;
                // A note longer than 129 characters is cut into 129-character lines plus a shorter
                // last one. For example, 300 characters print as 0–129, 129–258 and 258–300. A
                // hyphen is appended to any line that has more text after it and does not end in a
                // space. A note of exactly 129 characters prints whole in the else branch.
                int max = 129;

                // Long notes are split into lines of up to 129 characters
                if (lenghtObs > 129)
                {
                    while (lenghtObs > 0) {

                        if (lenghtObs < 129)
                            max = lenghtObs;

                        String h;
                        try {
                            String o = obs.substring(start, start + max);
                            h = obs.substring((start + max) - 1, (start + max));

                            if (!h.equals(" ") && lenghtObs > 129)
                                o = o + "-";

                            addText(marginLeftDiarioContent,
                                    marginTop,
                                    sizeTextNormal,
                                    o);

                            marginTop = marginTop - 15;

                            lenghtObs = lenghtObs - max;
                            start = start + max;

                        } catch (Exception e) {
                            // Any exception from the substring calls ends the note at the lines
                            // already written.
                            break;
                        }
                    }
                }
                else
                {
                    addText(marginLeftDiarioContent,
                            marginTop,
                            sizeTextNormal,
                            obs);
                }
            }

            // The foods are loaded by the entry's id and each is printed as "name | Quantidade: q
            // | Unidade: u", 15 units below the previous line.
            Alimentos objAlimentos = new Alimentos(getActivity());

            for (Alimentos objFood:objAlimentos.select(objDiario.getId())) {

                marginTop = marginTop - 15;

                String food = objFood.getAlimentosField().getNomeAlimento();
                String quantidade = String.valueOf(objFood.getQuantidade());
                String unidade = objFood.getUnidade().getNomeUnidade();

                addText(marginLeftAlimento,
                        marginTop,
                        sizeTextNormal,
                        food +
                                " | Quantidade: " +
                                quantidade +
                                " | Unidade: " +
                                unidade);
            }
        }

        // PDFWriter serializes the document to a string, and DiarioFileProvider.save writes it and
        // returns the file.
        return DiarioFileProvider.save(pdf.asString(),getActivity());
    }

    /**
     * Writes one line of text. A negative y means the line would fall below the page, so a new
     * page is opened, the text goes at the top, and marginTop is reset so the lines after it
     * continue from there. Example: marginTop 10 drops to -5, the line prints at 822, and the next
     * line lands at 807.
     */
    private void addText(int leftPos, int bottomPos, int fontSize, String text){

        // Start a new page when the text would fall below the bottom edge
        if(bottomPos < 0)
        {
            pdf.newPage();

            bottomPos = (height-20);
            marginTop = bottomPos;
        }

        pdf.addText(leftPos,
                bottomPos,
                fontSize,
                text);
    }
}
