package workflow.store.factory;

/**
 * Builds the user database, case database and work dispatcher from store settings.
 */
public abstract class StoreFactory {
}
