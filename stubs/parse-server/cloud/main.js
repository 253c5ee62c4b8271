// Stand-in for the game's own cloud code (not part of this repository): the functions that the
// Parse component's plugin_callParseCloudFunction can call on the local Parse server.

// A duel rating from the player's wins and losses: wins * 3 - losses, never below 0.
// Fails with a Parse error when "wins" is missing; "losses" defaults to 0.
Parse.Cloud.define('duelRating', (request) => {
  const { wins, losses } = request.params;
  if (wins === undefined || wins === '') {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'wins is required');
  }
  return Math.max(0, Number(wins) * 3 - Number(losses || 0));
});
