/*
 * Shared parent of these loaders: createResult wraps each pending request and its parsed data in a
 * CommandResult.
 */
package unnamed;

import android.content.Context;

public abstract class BaseListLoader extends AbstractLoader {

	public BaseListLoader(final Context context) {
		super(context);
	}

	@Override
	protected LoaderResult createResult(final PendingRequest pending, final Object data) {
		return new CommandResult(pending, data);
	}
}
