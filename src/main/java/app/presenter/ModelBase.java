/*
 * Abstract model type that PresenterBase requires; it adds nothing to BaseComponent.
 */
package app.presenter;

import app.listeners.BaseComponent;

public abstract class ModelBase extends BaseComponent {}
