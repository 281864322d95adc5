package unnamed;

/**
 * Fournisseur de données tirées de la configuration.
 */
public abstract class ProviderBase {

    protected abstract MachineList fetchData();
}
