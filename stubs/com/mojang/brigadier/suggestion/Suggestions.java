// Stand-in for Brigadier (com.mojang.brigadier.suggestion.Suggestions): the completion strings for one word.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = List.copyOf(list); }

    public List<String> getList() { return list; }
}
