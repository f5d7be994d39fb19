/*
 * Swaps twelve standard IDE actions for wrappers when the application component starts. For each
 * action id, the current action is fetched, the id is unregistered, and a wrapper built around the
 * fetched action is registered under the same id. Menus, toolbars and shortcuts that refer to the
 * id then reach the wrapper, which is handed the original action to fall back on.
 */
package com.elvoNor.propedit.action;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.components.ApplicationComponent;

/**
 * Replaces standard IDE actions with wrappers that handle properties file editors
 * and otherwise delegate to the original action.
 */
public class PropertiesFileActionsWrapper implements ApplicationComponent {


    /**
     * Name under which the platform identifies this application component.
     */
    public String getComponentName() {
        return "PropertiesFileActionsWrapper";
    }

    public void initComponent() {
        ActionManager am = ActionManager.getInstance();

        // One variable is reused for each original action. Each wrapper receives the value at
        // construction, so reassigning it later does not change what earlier wrappers hold.
        AnAction action = null;

        
        // The original must be fetched before unregisterAction, because afterwards the id no
        // longer resolves to it. The same fetch, unregister, register order repeats for every id
        // below.
        action = am.getAction("GotoNextError");

        am.unregisterAction("GotoNextError");
        am.registerAction("GotoNextError", new PropertiesFileNextErrorAction(action));

        action = am.getAction("GotoPreviousError");

        am.unregisterAction("GotoPreviousError");
        am.registerAction("GotoPreviousError", new PropertiesFilePreviousErrorAction(action));

        action = am.getAction("ShowErrorDescription");

        am.unregisterAction("ShowErrorDescription");
        am.registerAction("ShowErrorDescription", new PropertiesFileShowErrorDescriptionAction(action));

        action = am.getAction("FindUsages");

        am.unregisterAction("FindUsages");
        am.registerAction("FindUsages", new PropertiesFindUsagesAction(action));


        action = am.getAction("RenameElement");

        am.unregisterAction("RenameElement");
        am.registerAction("RenameElement", new RenamePropertyAction(action));

        action = am.getAction("GotoDeclaration");

        am.unregisterAction("GotoDeclaration");
        am.registerAction("GotoDeclaration", new PropertiesGotoDeclarationAction(action));

        action = am.getAction("GotoImplementation");

        am.unregisterAction("GotoImplementation");
        am.registerAction("GotoImplementation", new PropertiesGotoImplementationAction(action));

        action = am.getAction("CommentByLineComment");

        am.unregisterAction("CommentByLineComment");
        am.registerAction("CommentByLineComment", new PropertiesCommentLineAction(action));


        action = am.getAction("EditorSplitLine");

        am.unregisterAction("EditorSplitLine");
        am.registerAction("EditorSplitLine", new PropertiesSplitLineAction(action));

        action = am.getAction("MethodDown");

        am.unregisterAction("MethodDown");
        am.registerAction("MethodDown", new PropertiesNextPropertyItem(action));

        action = am.getAction("MethodUp");

        am.unregisterAction("MethodUp");
        am.registerAction("MethodUp", new PropertiesPreviousPropertyItem(action));

        action = am.getAction("SelectIn");

        am.unregisterAction("SelectIn");
        am.registerAction("SelectIn", new PropertiesFileSelectIn(action));

    }

    /**
     * Nothing is undone on disposal, so the wrappers stay registered under the standard ids.
     */
    public void disposeComponent() {
    }
}
