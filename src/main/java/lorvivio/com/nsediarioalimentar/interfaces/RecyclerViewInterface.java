package lorvivio.com.nsediarioalimentar.interfaces;

//Interface para atualizar o Recycle View
public interface RecyclerViewInterface {

    /**
     * Asks the implementer to refresh the data shown by its list.
     */
    void updateRecycler();

}
