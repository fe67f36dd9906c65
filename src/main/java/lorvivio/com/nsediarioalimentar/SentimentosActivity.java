/*
 * Shows a fixed list of seven feelings read from string resources and returns the one the user
 * taps to the caller. The adapter gets the strings, but onClickItem expects an EnumSentimentos
 * from it. That enum goes into the "enumSentimentos" extra with the SELECIONAR_SENTIMENTO result
 * code, and the screen closes.
 */
package lorvivio.com.nsediarioalimentar;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.devspark.robototextview.util.RobotoTextViewUtils;
import com.devspark.robototextview.util.RobotoTypefaceManager;
import com.devspark.robototextview.widget.RobotoTextView;

import java.util.ArrayList;

import lorvivio.com.nsediarioalimentar.adapters.SentimentosAdapter;
import lorvivio.com.nsediarioalimentar.enumerador.EnumSentimentos;
import lorvivio.com.nsediarioalimentar.extras.SimpleDividerItemDecoration;
import lorvivio.com.nsediarioalimentar.fragments.DiarioAlimentarCadastroDescricaoFragment;
import lorvivio.com.nsediarioalimentar.interfaces.RecyclerViewInterfaceCustom;

public class SentimentosActivity extends AppCompatActivity implements RecyclerViewInterfaceCustom {

    private Toolbar toolbar;
    private RecyclerView rvSentimentos;
    private SentimentosAdapter sentimentosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sentimentos);
        toolbar = (Toolbar) findViewById(R.id.tool_bar_sentimentos);
        setSupportActionBar(toolbar);

        setTitleToolbar("Sentimentos");

        initSentimentos();
    }

    public void setTitleToolbar(String titulo) {
        // Relies on setSupportActionBar having run in onCreate. The action bar's own title is
        // hidden, and the text goes to the tv_title view inside the toolbar, set in Roboto Medium.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        RobotoTextView txtTitle = (RobotoTextView)toolbar.findViewById(R.id.tv_title);

        txtTitle.setText(titulo);

        Typeface typeface = RobotoTypefaceManager.obtainTypeface(this, RobotoTypefaceManager.Typeface.ROBOTO_MEDIUM);
        RobotoTextViewUtils.setTypeface(txtTitle, typeface);
    }

    private void initSentimentos() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // The labels come from string resources, not from EnumSentimentos, and are passed to the
        // adapter in this order.
        ArrayList<String> sentimentos = new ArrayList<String>();
        sentimentos.add(getString(R.string.sAnsiedade));
        sentimentos.add(getString(R.string.sCansaco));
        sentimentos.add(getString(R.string.sRaiva));
        sentimentos.add(getString(R.string.sFelicidade));
        sentimentos.add(getString(R.string.sAngustia));
        sentimentos.add(getString(R.string.sTristeza));
        sentimentos.add(getString(R.string.sTedio));
        sentimentosAdapter = new SentimentosAdapter(this, sentimentos);
        sentimentosAdapter.setRecyclerInterface(this);

        rvSentimentos = (RecyclerView)findViewById(R.id.rv_sentimentos);
        rvSentimentos.setLayoutManager(llm);
        rvSentimentos.setHasFixedSize(true);
        rvSentimentos.addItemDecoration(new SimpleDividerItemDecoration(this));
        rvSentimentos.setAdapter(sentimentosAdapter);
    }

    @Override
    public void onClickItem(Object obj) {
        // The tap arrives as an EnumSentimentos rather than one of the strings above; any other
        // type fails this cast.
        EnumSentimentos enumSentimentos = (EnumSentimentos)obj;

        Intent intent = new Intent();

        // An enum is Serializable, so it travels as a serializable extra.
        intent.putExtra("enumSentimentos", enumSentimentos);
        // The result code is the SELECIONAR_SENTIMENTO constant of
        // DiarioAlimentarCadastroDescricaoFragment.
        setResult(DiarioAlimentarCadastroDescricaoFragment.SELECIONAR_SENTIMENTO, intent);
        finish();
    }

    @Override
    public void onClickItem(Object obj, int positionList) {

    }

    @Override
    public void addItem(Object obj) {

    }
}
