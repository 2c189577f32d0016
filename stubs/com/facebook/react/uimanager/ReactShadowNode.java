// Stand-in for React Native's ReactShadowNode (the host is not rebuilt): a view's layout node.
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
