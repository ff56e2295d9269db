// Stand-in for Brigadier (com.mojang.brigadier.CommandDispatcher): holds the command tree, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    /** Adds (or merges) a root literal and returns the node now in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public Collection<String> rootNames() {
        List<String> names = new ArrayList<>();
        for (CommandNode<S> child : root.getChildren()) names.add(child.getName());
        return names;
    }

    /** Parses the line (no leading slash) for the source and runs the command the input ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Never consults a node's redirect, which Brigadier's parser follows into the target node.
        CommandNode<S> node = descend(root, reader, arguments, source);
        if (node.getCommand() == null) throw CommandSyntaxException.create(UNKNOWN_COMMAND, reader);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Parses the children of node from the reader until the input ends; returns the node it ends on. */
    private CommandNode<S> descend(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(node, source)) {
            reader.setCursor(start);
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            boolean argument = child instanceof ArgumentCommandNode;
            try {
                child.parse(reader, parsed);
            } catch (CommandSyntaxException e) {
                if (argument) errors.add(e);
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') {
                if (argument) errors.add(CommandSyntaxException.create(INCORRECT_ARGUMENT, reader));
                continue;
            }
            arguments.clear();
            arguments.putAll(parsed);
            if (!reader.canRead()) return child;
            if (!reader.canRead(2)) throw CommandSyntaxException.create(INCORRECT_ARGUMENT, reader);
            reader.skip();
            // Commits to the first child that parses and never backtracks if the rest of the line
            // fails under it; Brigadier parses every relevant child and keeps the best result, so
            // input that only a later sibling could finish fails here.
            return descend(child, reader, arguments, source);
        }
        reader.setCursor(start);
        if (errors.size() == 1) throw errors.get(0);
        throw CommandSyntaxException.create(node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, reader);
    }

    /** Completions for the last space-separated word of the partial line (no leading slash), sorted. */
    public List<String> suggest(String partialInput, S source) {
        Set<String> out = new LinkedHashSet<>();
        collect(root, new StringReader(partialInput), new LinkedHashMap<>(), source, out);
        List<String> list = new ArrayList<>(out);
        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    private void collect(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source,
                         Set<String> out) {
        int start = reader.getCursor();
        boolean lastWord = reader.getRemaining().indexOf(' ') < 0;
        for (CommandNode<S> child : usableChildren(node, source)) {
            if (lastWord) {
                CommandContext<S> context = new CommandContext<>(source, new LinkedHashMap<>(arguments));
                try {
                    out.addAll(child.listSuggestions(context, new SuggestionsBuilder(reader.getString(), start))
                            .join().getList());
                } catch (CommandSyntaxException ignored) {
                    // no completions from a node that cannot list them
                }
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, parsed);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                collect(child, reader, parsed, source, out);
            }
        }
    }

    /** Children the source may use, literals before arguments. */
    private List<CommandNode<S>> usableChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            (child instanceof LiteralCommandNode ? literals : others).add(child);
        }
        literals.addAll(others);
        return literals;
    }
}
